/*
 * A plain stand-in for the chat and game server, which is not part of this project and is not
 * rebuilt. It listens on a local port (5005, or the first argument), prints every frame that the
 * client sends with its command and its fields, and sends each frame that is typed to it, so that
 * every command the client decodes can be given to it by hand. It keeps no state and answers
 * nothing by itself.
 *
 * A frame on the wire is an int command, an int length and the body; the body's fields are what
 * DataOutputStream writes. A typed frame is the command number and then its fields in wire order,
 * each with its type:
 *   s:text  or  s:"text with spaces"   a string (writeUTF)
 *   i:12    an int        l:12  a long        y:3  a byte        b:true  a boolean
 *   x:0a0b  bytes, in hex (an int length and the bytes)
 *   f:path  bytes, a file's content (an int length and the bytes), for images
 * For example:  5000022 l:7 s:"xin chao"   or   11712002 s:an
 *
 * Run: java stubs/ServerStandIn.java [port]
 */
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerStandIn
{
  /** The fields of the requests the client makes, by command: the types in wire order. */
  private static final Map<Integer, String> REQUESTS = new HashMap<>();

  static
  {
    REQUESTS.put(5000022, "ls");   // a direct message: the contact's id, the text
    REQUESTS.put(3411, "sssi");    // a group message: the group command, the group, the text, the level
    REQUESTS.put(5000015, "lsi");  // an invitation: the contact's id, the group's name, the mode
    REQUESTS.put(11712002, "s");   // add a friend: the name
    REQUESTS.put(11712001, "s");   // remove a friend: the name
    REQUESTS.put(5000028, "i");    // a contact list: 1 friends, 2 rejected, 0 waiting
    REQUESTS.put(3, "l");          // the details of a contact: its id
  }

  private static volatile DataOutputStream client;

  public static void main(String[] args) throws IOException
  {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 5005;
    ServerSocket server = new ServerSocket(port);
    System.out.println("stand-in server listening on port " + port);
    Thread typing = new Thread(ServerStandIn::type);
    typing.setDaemon(true);
    typing.start();
    while (true)
    {
      Socket socket = server.accept();
      System.out.println("client connected from " + socket.getRemoteSocketAddress());
      client = new DataOutputStream(socket.getOutputStream());
      try (DataInputStream in = new DataInputStream(socket.getInputStream()))
      {
        while (true)
        {
          int command = in.readInt();
          byte[] body = new byte[in.readInt()];
          in.readFully(body);
          System.out.println("<- " + describe(command, body));
        }
      }
      catch (IOException e)
      {
        System.out.println("client disconnected");
      }
      client = null;
    }
  }

  static String describe(int command, byte[] body) throws IOException
  {
    StringBuilder text = new StringBuilder().append(command);
    String layout = REQUESTS.get(command);
    if (body.length == 0)
      return text.append(" (no fields)").toString();
    if (layout == null)
      return text.append(" x:").append(hex(body)).toString();
    DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
    for (char type : layout.toCharArray())
    {
      text.append(' ').append(type).append(':');
      switch (type)
      {
      case 's': text.append('"').append(in.readUTF()).append('"'); break;
      case 'i': text.append(in.readInt()); break;
      case 'l': text.append(in.readLong()); break;
      default: throw new IllegalStateException(layout);
      }
    }
    return text.toString();
  }

  private static void type()
  {
    BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
    try
    {
      for (String line; (line = console.readLine()) != null;)
      {
        if (line.trim().isEmpty())
          continue;
        DataOutputStream out = client;
        if (out == null)
        {
          System.out.println("no client is connected");
          continue;
        }
        try
        {
          byte[] frame = frame(line);
          synchronized (out)
          {
            out.write(frame);
            out.flush();
          }
          System.out.println("-> " + line.trim());
        }
        catch (RuntimeException | IOException e)
        {
          System.out.println("not sent: " + e.getMessage());
        }
      }
    }
    catch (IOException e)
    {
      System.out.println("console closed");
    }
  }

  /** The frame that a typed line stands for. */
  static byte[] frame(String line) throws IOException
  {
    List<String> words = split(line);
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(body);
    for (String word : words.subList(1, words.size()))
    {
      int colon = word.indexOf(':');
      if (colon != 1)
        throw new IllegalArgumentException("a field is type:value, not " + word);
      String value = word.substring(2);
      switch (word.charAt(0))
      {
      case 's': out.writeUTF(value); break;
      case 'i': out.writeInt(Integer.parseInt(value)); break;
      case 'l': out.writeLong(Long.parseLong(value)); break;
      case 'y': out.writeByte(Integer.parseInt(value)); break;
      case 'b': out.writeBoolean(Boolean.parseBoolean(value)); break;
      case 'x': bytes(out, unhex(value)); break;
      case 'f': bytes(out, Files.readAllBytes(Paths.get(value))); break;
      default: throw new IllegalArgumentException("unknown type in " + word);
      }
    }
    ByteArrayOutputStream frame = new ByteArrayOutputStream();
    DataOutputStream header = new DataOutputStream(frame);
    header.writeInt(Integer.parseInt(words.get(0)));
    header.writeInt(body.size());
    body.writeTo(frame);
    return frame.toByteArray();
  }

  private static void bytes(DataOutputStream out, byte[] data) throws IOException
  {
    out.writeInt(data.length);
    out.write(data);
  }

  /** Words split at spaces, a double-quoted part kept whole without its quotes. */
  static List<String> split(String line)
  {
    List<String> words = new ArrayList<>();
    StringBuilder word = new StringBuilder();
    boolean quoted = false;
    boolean any = false;
    for (char c : line.trim().toCharArray())
    {
      if (c == '"')
      {
        quoted = !quoted;
        any = true;
      }
      else if (c == ' ' && !quoted)
      {
        if (any)
          words.add(word.toString());
        word.setLength(0);
        any = false;
      }
      else
      {
        word.append(c);
        any = true;
      }
    }
    if (any)
      words.add(word.toString());
    return words;
  }

  private static String hex(byte[] data)
  {
    StringBuilder text = new StringBuilder();
    for (byte b : data)
      text.append(String.format("%02x", b));
    return text.toString();
  }

  private static byte[] unhex(String text)
  {
    byte[] data = new byte[text.length() / 2];
    for (int i = 0; i < data.length; i++)
      data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
    return data;
  }
}
