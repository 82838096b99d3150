/*
 * Receives push messages over a plain TCP socket on a thread of its own. The first start command
 * creates the socket and starts the reading thread. That thread connects to PushHost:PushPort and
 * posts one notification per text line until the server closes the connection or an I/O error
 * occurs. Both lifecycle methods synchronize on the service, so closing never races the socket's
 * creation.
 */
package cn.ralrotra.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.ralrotra.client931434.R;
import cn.ralrotra.client931434.api.Func;
import cn.ralrotra.client931434.api.LogPrint;
import cn.ralrotra.client931434.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Keeps a connection to the push server and notifies each message it reads, one a line
 * (PushType "socket"). Stopping the service closes the connection.
 */
public class TuisongService extends Service {

    private Socket socket;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        // A non-null socket means a reader thread was already started, so later start commands
        // return at once.
        if (socket == null) {
            socket = new Socket();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    receive();
                }
            }).start();
        }
        return START_STICKY;
    }

    private void receive() {
        // Ids count up from 100, so each message keeps its own notification and none takes the id
        // 1 that CheckNewService uses.
        int id = 100;
        try {
            socket.connect(new InetSocketAddress(getString(R.string.PushHost),
                    Integer.parseInt(getString(R.string.PushPort))), 10000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String message;
            while ((message = reader.readLine()) != null) {
                Func.ShowNotification(this, id++, message, new Intent(this, main.class));
            }
        } catch (IOException e) {
            LogPrint.d("ZhuiDebug", "Tuisong: " + e);
        }
    }

    @Override
    public synchronized void onDestroy() {
        try {
            if (socket != null) {
                // Closing the socket makes a blocked readLine throw, which receive logs, and its
                // thread ends.
                socket.close();
            }
        } catch (IOException e) {
            LogPrint.d("ZhuiDebug", "Tuisong: " + e);
        }
        super.onDestroy();
    }
}
