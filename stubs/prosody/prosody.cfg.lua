-- Stand-in setup for the XMPP server of PresenceLogin: Debian's prosody 0.12 on 127.0.0.1:15222 with
-- legacy login (XEP-0078) and no TLS, for the Smack 3.2.1 client. Started by the tests (Prosody.java);
-- PRESENCE_RUN names the run folder under the build folder. admin_shell lets the presence stand-in
-- list the connected sessions (prosodyctl shell "c2s:show(...)").
run_as_root = true
pidfile = ENV_PRESENCE_RUN .. "/data/prosody.pid"
data_path = ENV_PRESENCE_RUN .. "/data"
certificates = ENV_PRESENCE_RUN .. "/certs"
log = { { levels = { min = "info" }, to = "file", filename = ENV_PRESENCE_RUN .. "/prosody.log" } }

interfaces = { "127.0.0.1" }
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
c2s_direct_tls_ports = { }
s2s_ports = { }
s2s_direct_tls_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }

c2s_require_encryption = false
s2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"
allow_registration = false

modules_enabled = { "legacyauth"; "saslauth"; "roster"; "disco"; "ping"; "posix"; "admin_shell" }
modules_disabled = { "s2s"; "s2s_auth_certs" }

VirtualHost "127.0.0.1"
