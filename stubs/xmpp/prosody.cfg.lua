-- Prosody configuration for the XMPP server the app talks to under test and at the start
-- (stands in for the payment platform's XMPP server). Read by stubs/xmpp/start, which sets
-- PROSODY_STATE to the folder for data, pid and log. Plain c2s on 127.0.0.1:5222, no TLS, no s2s.
local state = os.getenv("PROSODY_STATE")

daemonize = false
pidfile = state .. "/prosody.pid"
data_path = state .. "/data"
log = { info = state .. "/prosody.log" }
certificates = state

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"

modules_enabled = { "roster", "saslauth", "disco", "ping", "groups", "presence", "message", "iq" }
modules_disabled = { "s2s", "tls" }

-- Shared roster: the terminal and the partner see each other, subscribed both ways.
groups_file = state .. "/groups.txt"

VirtualHost "localhost"
