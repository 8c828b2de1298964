package com.sun.directory.proxy.server;

import java.net.Socket;
import java.nio.channels.SocketChannel;

/**
 * This class encapsulates two sockets: the java.net.Socket and
 * the java.nio.channels.SocketChannel.
 *
 */
public class SocketSet
{
  /**
   * The plain socket and its channel are kept side by side.
   */
  Socket socket;
  SocketChannel socketChannel;

  public SocketSet(Socket socket, SocketChannel socketChannel)
  {
    this.socket = socket;
    this.socketChannel = socketChannel;
  }
}
