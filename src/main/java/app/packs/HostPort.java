/*
 * Holds one server host and its port. The port is parsed from text, so a non-numeric port throws
 * NumberFormatException in the constructor.
 */
package app.packs;

import java.io.Serializable;

public class HostPort implements Serializable
{
    private String host;
    private int port;
    public HostPort(String host, String port)
    {
        this.host = host;
        this.port = Integer.parseInt(port);
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }
}
