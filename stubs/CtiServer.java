/*
 * Stand-in for the dialer's CTI server, which commands telephone lines and is not to be had here.
 * Run with Java's single-file launcher: java stubs/CtiServer.java [port] (6502 where none is given).
 * It answers each applet command with the reply the applets handle, made from the request itself,
 * and sends every line typed on its standard input to every connected applet.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CtiServer {
	static final Map<String, String> REPLIES = Map.of("AL", "LI", "AA", "NA", "AU", "AF", "MC", "AC", "SW", "CE",
			"LO", "NO", "TR", "TA", "RR", "RA", "DP", "DS", "LR", "LK");
	static final List<PrintStream> applets = new CopyOnWriteArrayList<PrintStream>();
	// campaign, agent and extension of each agent logged in
	static final List<String[]> agents = new CopyOnWriteArrayList<String[]>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 6502;
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("CTI stand-in on port " + port);
		new Thread(CtiServer::console, "console").start();
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> serve(socket), "applet " + socket.getPort()).start();
		}
	}

	static void console() {
		try {
			BufferedReader typed = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while ((line = typed.readLine()) != null) {
				for (PrintStream applet : applets) {
					send(applet, line);
				}
			}
		} catch (IOException e) {
			System.err.println("console: " + e);
		}
	}

	static void serve(Socket socket) {
		PrintStream out = null;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
			out = new PrintStream(socket.getOutputStream(), true);
			applets.add(out);
			String line;
			while ((line = in.readLine()) != null) {
				System.out.println("IN  " + line);
				answer(out, line);
			}
		} catch (IOException e) {
			System.err.println("connection: " + e);
		} finally {
			applets.remove(out);
		}
	}

	static void answer(PrintStream out, String line) {
		int sep = line.indexOf('\\');
		String cmd = sep < 0 ? line : line.substring(0, sep);
		String fields = line.substring(cmd.length());
		String cn = field(line, "CN");
		String an = field(line, "AN");
		if (cmd.equals("AL") || cmd.equals("LO")) {
			agents.removeIf(agent -> agent[0].equals(cn) && agent[1].equals(an));
		}
		if (cmd.equals("AL")) {
			agents.add(new String[] { cn, an, field(line, "AE") });
		} else if (cmd.equals("AU")) {
			fields += "\\UR" + field(line, "PR");
		} else if (cmd.equals("RR") || cmd.equals("DP")) {
			fields += "\\RS0";
		} else if (cmd.equals("LR")) {
			fields += field(line, "ON") == null ? "\\RS1" : "\\RS0";
		} else if (cmd.equals("EA")) {
			for (String[] agent : agents) {
				if (agent[0].equals(cn)) {
					send(out, "AZ\\CN" + agent[0] + "\\AN" + agent[1] + "\\AE" + agent[2]);
				}
			}
			send(out, "EE");
		}
		if (REPLIES.containsKey(cmd)) {
			send(out, REPLIES.get(cmd) + fields);
		}
	}

	/** The value of the request's field of that name, null where it has none. */
	static String field(String line, String name) {
		String[] fields = line.split("\\\\");
		for (int i = 1; i < fields.length; i++) {
			if (fields[i].startsWith(name)) {
				return fields[i].substring(name.length());
			}
		}
		return null;
	}

	static synchronized void send(PrintStream out, String line) {
		out.print(line + "\n");
		out.flush();
		System.out.println("OUT " + line);
	}
}
