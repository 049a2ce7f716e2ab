/*
 * Shuts the image server down. It closes the server socket first, which releases any thread
 * blocked in accept on it, then waits for the server thread to end. If the close fails, the error
 * is only logged and the join still runs.
 */
package com.lorromex.capture;

import com.lorromex.common.Log;
import com.lorromex.common.ThreadUtils;

import java.io.IOException;
import java.net.ServerSocket;

public class ImageServer
{

    private Thread serverThread;
    private ServerSocket serverSocket;

    public void stopServer()
    {
        try
        {
			serverSocket.close();
		}
		catch (IOException e)
		{
			Log.error(e);
		}
        ThreadUtils.joinThread(serverThread, "ImgServer Thread");
    }
}
