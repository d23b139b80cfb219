/*
 * Handles one client connection. It reads the request line and headers byte by byte, rewrites the
 * absolute URL to a path, and drops connection headers in favour of Connection: close. It then
 * sends the head and the body to the target and streams the reply back until the target closes.
 * Both sockets are closed on every path.
 */
package com.adventnet.qengine.serverfwk.httpproxy.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;

/**
 * Proxies one HTTP request from a client connection to the host its absolute URL names and
 * copies the whole response back.
 */
public class RequestProcessor implements Runnable
{
	Socket clientSocket = null;

	public RequestProcessor(Socket clientSocket)
	{
		this.clientSocket = clientSocket;
	}

	public void run()
	{
		Socket serverSocket = null;
		try
		{
			InputStream in = clientSocket.getInputStream();
			String[] requestLine = readLine(in).split(" ");//No i18n
			URL url = new URL(requestLine[1]);
			String path = url.getFile().equals("") ? "/" : url.getFile();//No i18n
			StringBuffer head = new StringBuffer(requestLine[0]+" "+path+" "+requestLine[2]+"\r\n");//No i18n
			int contentLength = 0;
			String line;
			while((line = readLine(in)).length() > 0)
			{
				// A line with no colon yields an empty name and is passed through unchanged.
				String name = line.substring(0, Math.max(line.indexOf(':'), 0)).trim();
				if(name.equalsIgnoreCase("Connection") || name.equalsIgnoreCase("Proxy-Connection"))//No i18n
				{
					continue;
				}
				if(name.equalsIgnoreCase("Content-Length"))//No i18n
				{
					contentLength = Integer.parseInt(line.substring(line.indexOf(':')+1).trim());
				}
				head.append(line).append("\r\n");//No i18n
			}
			// Forcing close makes the target end its connection after one reply, and that end is
			// what lets transferTo below finish.
			head.append("Connection: close\r\n\r\n");//No i18n
			// A URL without a port goes to port 80.
			serverSocket = new Socket(url.getHost(), url.getPort() == -1 ? 80 : url.getPort());
			OutputStream out = serverSocket.getOutputStream();
			out.write(head.toString().getBytes("ISO-8859-1"));//No i18n
			// Exactly Content-Length bytes are forwarded, so a request without that header sends
			// no body.
			out.write(in.readNBytes(contentLength));
			out.flush();
			serverSocket.getInputStream().transferTo(clientSocket.getOutputStream());
			clientSocket.getOutputStream().flush();
		}
		catch(Exception e)
		{
			System.out.println("Exception in RequestProcessor : "+e);//No i18n
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(serverSocket != null) serverSocket.close();
				clientSocket.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * One header line without its CR LF, read byte by byte so that the body stays in the stream.
	 */
	private String readLine(InputStream in) throws Exception
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		// Stops at LF or at end of stream and drops every CR. At end of stream the result is empty
		// text, which also ends the header loop.
		while((b = in.read()) != -1 && b != '\n')
		{
			if(b != '\r') line.write(b);
		}
		return line.toString("ISO-8859-1");//No i18n
	}
}
