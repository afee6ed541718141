/*
 * Starts and stops the XMPP server PresenceLogin logs in to: Debian's prosody (/usr/bin/prosody, a real package,
 * not a replacement) with stubs/prosody/prosody.cfg.lua and its data in <build folder>/prosody. Registers the
 * biz server's members first (an empty accountPwd stands for the fixed password GAMECENTER_20_IGNORE_PWD).
 * Tells who is connected through prosody's admin shell (module admin_shell), for the presence stand-in.
 */
package com.miraren.presence.stub;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class Prosody {
	private final String cfg = new File("stubs/prosody/prosody.cfg.lua").getAbsolutePath();
	private final File run;
	private final Process process;

	public Prosody(List<Map<String, String>> members) throws Exception {
		File classes = new File(ClassLoader.getSystemResource("robolectric.properties").toURI()).getParentFile();
		run = new File(classes.getParentFile(), "prosody");
		new File(run, "certs").mkdirs();
		for (Map<String, String> m : members) {
			String pwd = m.get("accountPwd").isEmpty() ? "GAMECENTER_20_IGNORE_PWD" : m.get("accountPwd");
			if (start("/usr/bin/prosodyctl", "--config", cfg, "register", URLEncoder.encode(m.get("accountId"), "UTF-8"),
					"127.0.0.1", pwd).waitFor() != 0)
				throw new IOException("prosodyctl register failed, see " + run + "/prosody.out");
		}
		process = start("/usr/bin/prosody", "-F", "--config", cfg);
		for (int i = 0;; i++) {
			try (Socket s = new Socket("127.0.0.1", 15222)) {
				break;
			} catch (IOException e) {
				if (i == 100 || !process.isAlive())
					throw new IOException("prosody did not start, see " + run + "/prosody.out", e);
				Thread.sleep(100);
			}
		}
	}

	public void stop() throws InterruptedException {
		process.destroy();
		process.waitFor();
	}

	/**
	 * Whether user has a live session: prosody's admin shell lists each connected session's full JID, one a line,
	 * in a column wide enough for any JID (its three parts hold at most 1023 bytes each).
	 */
	public boolean online(String user) throws IOException {
		Process shell = command("/usr/bin/prosodyctl", "--config", cfg, "shell",
				"c2s:show(nil, {{key = \"full_jid\"; width = 3071}})").start();
		String sessions = new String(shell.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return sessions.contains("\n" + URLEncoder.encode(user, "UTF-8").toLowerCase() + "@127.0.0.1/");
	}

	private Process start(String... cmd) throws IOException {
		return command(cmd).redirectOutput(ProcessBuilder.Redirect.appendTo(new File(run, "prosody.out"))).start();
	}

	private ProcessBuilder command(String... cmd) {
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
		pb.environment().put("PRESENCE_RUN", run.getAbsolutePath());
		return pb;
	}
}
