/*
 * Stand-in for the web page and the browser's Java plug-in that hosted the applets; no browser runs
 * applets any more. After the build:
 * xvfb-run -a java -cp target/classes stubs/AppletHost.java <applet class> [name=value ...]
 * The name=value pairs are the page's params. Each line on standard input is a call from the page's
 * script: a public method's name and its arguments, split at spaces.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AppletHost {

	public static void main(String[] args) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		// isActive stays true after stop(), showStatus prints to standard output, and
		// getDocumentBase, getCodeBase and getImage give null here, unlike a browser plug-in.
		applet.setStub((AppletStub) Proxy.newProxyInstance(AppletHost.class.getClassLoader(),
				new Class<?>[] { AppletStub.class, AppletContext.class }, (proxy, method, margs) -> {
					switch (method.getName()) {
					case "getParameter":
						return params.get(margs[0]);
					case "getAppletContext":
						return proxy;
					case "showStatus":
						System.out.println("status: " + margs[0]);
						return null;
					case "isActive":
						return true;
					default:
						return null;
					}
				}));
		Frame frame = new Frame(args[0]);
		frame.add(applet);
		frame.setSize(360, 120);
		frame.setVisible(true);
		// the plug-in runs init() and start() on a thread of its own; TestApplet's start() does not return
		Thread plugin = new Thread(() -> {
			applet.init();
			applet.start();
		}, "plugin");
		plugin.start();
		plugin.join(1000);

		BufferedReader script = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = script.readLine()) != null) {
			if (!line.isBlank()) {
				call(applet, line.trim().split(" +"));
				applet.repaint();
			}
		}
		applet.stop();
		applet.destroy();
		System.exit(0);
	}

	/** Calls the public method that the words name, where several fit the one with the most typed arguments. */
	static void call(Applet applet, String[] words) {
		Method best = null;
		Object[] bestArgs = null;
		int bestTyped = -1;
		for (Method method : applet.getClass().getMethods()) {
			Object[] callArgs = method.getName().equals(words[0]) ? convert(method.getParameterTypes(), words) : null;
			int typed = callArgs == null ? -1 : (int) Arrays.stream(method.getParameterTypes()).filter(t -> t != String.class).count();
			if (typed > bestTyped) {
				best = method;
				bestArgs = callArgs;
				bestTyped = typed;
			}
		}
		if (best == null) {
			System.out.println("no call " + words[0] + " with " + (words.length - 1) + " arguments of these types");
			return;
		}
		try {
			Object result = best.invoke(applet, bestArgs);
			if (best.getReturnType() != void.class) {
				System.out.println(result instanceof Object[] ? Arrays.deepToString((Object[]) result) : result);
			}
		} catch (InvocationTargetException e) {
			System.out.println(words[0] + " failed: " + e.getCause());
		} catch (IllegalAccessException e) {
			System.out.println(words[0] + " failed: " + e);
		}
	}

	/** The words after the name as the parameters' types, null where they don't fit. */
	static Object[] convert(Class<?>[] types, String[] words) {
		if (types.length != words.length - 1) {
			return null;
		}
		Object[] values = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			String word = words[i + 1];
			if (types[i] == String.class) {
				values[i] = word;
			} else if (types[i] == boolean.class && (word.equals("true") || word.equals("false"))) {
				values[i] = Boolean.valueOf(word);
			} else if (types[i] == int.class && word.matches("-?\\d{1,9}")) {
				values[i] = Integer.valueOf(word);
			} else {
				return null;
			}
		}
		return values;
	}
}
