-- Stand-in chat server logic for tests and runs (NOT the real chat service): a prosody module
-- doing what stock prosody does not for the Norrovel app.
--  * stamps every one-to-one chat message a member sends with a server message id and a server
--    timestamp (UTC "yyyy-MM-dd HH:mm:ss") and keeps it in an in-memory archive;
--  * answers the app's custom IQs: conversation list (urn:norrovel:chat:contact), history of one
--    conversation (urn:norrovel:chat:history), delete a conversation (urn:norrovel:chat:delete),
--    chat-room history (urn:norrovel:chat:roomhistory);
--  * HTTP for the stub back end (loopback, shared secret in header X-Secret):
--      POST /norrovel/account  user, password, id  -> creates or updates the chat account
--      POST /norrovel/wink     from, from_id, to, to_id, body -> a wink chat item from -> to
--      POST /norrovel/chatted  from_id, to_id -> "<a> <b>": messages (not winks) from_id sent to
--                              to_id, and to_id sent to from_id (the back end's reply rule)
-- Chat accounts are "<username>__<domain>"; members are known by their numeric usr_id, which
-- the account call and the sender/receiver id extensions of the messages tell.

local st = require "util.stanza";
local jid = require "util.jid";
local usermanager = require "core.usermanager";
local http = require "net.http";

local host = module.host;
local secret = module:get_option_string("norrovel_secret", "norrovel-stub-secret");

local NS_CONTACT = "urn:norrovel:chat:contact";
local NS_HISTORY = "urn:norrovel:chat:history";
local NS_DELETE = "urn:norrovel:chat:delete";
local NS_ROOMHISTORY = "urn:norrovel:chat:roomhistory";
local NS_MSGID = "urn:norrovel:chat:messageid";
local NS_TIME = "urn:norrovel:chat:timestamp";
local NS_SENDER = "urn:norrovel:chat:senderid";
local NS_RECEIVER = "urn:norrovel:chat:receiverid";
local NS_TYPE = "urn:norrovel:chat:type";
local NS_PROFILE = "urn:norrovel:chat:profileid";
local NS_RETRACT = "urn:xmpp:message-retract:0";

local state = module:shared("state");
state.messages = state.messages or {};   -- archive, in id order
state.ids = state.ids or {};             -- account localpart -> usr_id
state.names = state.names or {};         -- usr_id -> member name
state.room = state.room or {};           -- chat-room archive (each message names its room)
state.next_id = state.next_id or 1;

local function now() return os.date("!%Y-%m-%d %H:%M:%S"); end

local function member_name(localpart)
	if not localpart then return nil; end
	return (localpart:gsub("__[^_]*$", ""));
end

local function learn(localpart, id)
	id = tonumber(id);
	if localpart and id then
		state.ids[localpart] = id;
		state.names[id] = member_name(localpart);
	end
end

local function stamp(stanza, id, time)
	stanza:reset();
	stanza:remove_children("messageid", NS_MSGID);
	stanza:remove_children("timestamp", NS_TIME);
	stanza:add_child(st.stanza("messageid", { xmlns = NS_MSGID }):text(tostring(id)));
	stanza:add_child(st.stanza("timestamp", { xmlns = NS_TIME }):text(time));
end

local function archive(rec)
	rec.id = state.next_id;
	state.next_id = state.next_id + 1;
	rec.time = now();
	rec.deleted = {};
	table.insert(state.messages, rec);
	return rec;
end

-- One-to-one messages sent by local members.
local function on_message(event)
	local origin, stanza = event.origin, event.stanza;
	if origin.type ~= "c2s" or stanza.attr.type ~= "chat" then return; end
	local from_local = origin.username;
	local to_local = jid.split(stanza.attr.to);
	local sender_id = tonumber(stanza:get_child_text("senderid", NS_SENDER)) or state.ids[from_local];
	local receiver_id = tonumber(stanza:get_child_text("receiverid", NS_RECEIVER)) or state.ids[to_local];
	learn(from_local, sender_id);
	learn(to_local, receiver_id);
	local retract = stanza:get_child("retract", NS_RETRACT);
	if retract then
		local rid = tonumber(retract.attr.id);
		for _, m in ipairs(state.messages) do
			if m.id == rid and m.sender_id == sender_id then m.retracted = true; end
		end
		return;
	end
	local body = stanza:get_child_text("body");
	if not body then return; end
	local x = stanza:get_child("x", "jabber:x:event");
	local image = x and x:get_child("image");
	local rec = archive({
		sender_id = sender_id, receiver_id = receiver_id,
		sender = member_name(from_local), receiver = member_name(to_local),
		body = body, type = stanza:get_child_text("type", NS_TYPE) or "chat",
		appid = x and x:find("clientid/androidxmppid#"),
		link = image and image:get_child_text("link"),
		ix = image and image:get_child_text("ix"), iy = image and image:get_child_text("iy"),
	});
	stamp(stanza, rec.id, rec.time);
end
module:hook("pre-message/bare", on_message, 100);
module:hook("pre-message/full", on_message, 100);

local function message_element(name, m)
	local e = st.stanza(name)
		:text_tag("id", tostring(m.id))
		:text_tag("time", m.time)
		:text_tag("body", m.body)
		:text_tag("senderid", tostring(m.sender_id or -1))
		:text_tag("receiverid", tostring(m.receiver_id or -1))
		:text_tag("sender", m.sender or "")
		:text_tag("type", m.type or "chat");
	if m.appid then e:text_tag("androidxmppid", m.appid); end
	if m.link then
		e:tag("image"):text_tag("link", m.link)
			:text_tag("ix", tostring(tonumber(m.ix) or 0)):text_tag("iy", tostring(tonumber(m.iy) or 0)):up();
	end
	if m.retracted then e:tag("retracted"):up(); end
	return e;
end

local function mine(m, uid)
	return (m.sender_id == uid or m.receiver_id == uid) and not m.deleted[uid];
end

local function self_iq(event)
	local to = event.stanza.attr.to;
	return to == nil or jid.bare(to) == jid.join(event.origin.username, host);
end

-- Conversation list: the last message with each peer, newest first; size per page, before the
-- conversation whose last message has id messageid.
local function on_contact(event)
	if not self_iq(event) then return; end
	local stanza, origin = event.stanza, event.origin;
	local q = stanza.tags[1];
	local uid = state.ids[origin.username];
	local before = tonumber(q.attr.messageid);
	local size = tonumber(q.attr.size) or 10;
	local last = {};
	if uid then
		for _, m in ipairs(state.messages) do
			if mine(m, uid) then
				local peer = (m.sender_id == uid) and m.receiver_id or m.sender_id;
				last[peer] = m;
			end
		end
	end
	local list = {};
	for peer, m in pairs(last) do
		if not before or m.id < before then table.insert(list, { peer = peer, m = m }); end
	end
	table.sort(list, function(a, b) return a.m.id > b.m.id; end);
	local reply = st.reply(stanza):tag("contact", { xmlns = NS_CONTACT });
	for i = 1, math.min(size, #list) do
		local c = list[i];
		reply:tag("contactitem")
			:text_tag("id", tostring(c.peer))
			:text_tag("name", state.names[c.peer] or "")
			:add_child(message_element("message", c.m))
			:up();
	end
	origin.send(reply);
	return true;
end

-- History with one member: the size newest messages before mindate, oldest first.
local function on_history(event)
	if not self_iq(event) then return; end
	local stanza, origin = event.stanza, event.origin;
	local q = stanza.tags[1];
	local uid = state.ids[origin.username];
	local peer = tonumber(q.attr.userid);
	local mindate = q.attr.mindate;
	if mindate == "" then mindate = nil; end
	local size = tonumber(q.attr.size) or 20;
	local found = {};
	if uid and peer then
		for _, m in ipairs(state.messages) do
			if mine(m, uid) and (m.sender_id == peer or m.receiver_id == peer)
				and (not mindate or m.time < mindate) then
				table.insert(found, m);
			end
		end
	end
	local reply = st.reply(stanza):tag("history", { xmlns = NS_HISTORY });
	for i = math.max(1, #found - size + 1), #found do
		reply:add_child(message_element("message", found[i]));
	end
	origin.send(reply);
	return true;
end

local function on_delete(event)
	if not self_iq(event) then return; end
	local stanza, origin = event.stanza, event.origin;
	local uid = state.ids[origin.username];
	local peer = tonumber(stanza.tags[1].attr.userid);
	if uid and peer then
		for _, m in ipairs(state.messages) do
			if (m.sender_id == peer and m.receiver_id == uid) or (m.sender_id == uid and m.receiver_id == peer) then
				m.deleted[uid] = true;
			end
		end
	end
	origin.send(st.reply(stanza));
	return true;
end

-- History of the room asked for (room = the room JID's node): its 50 newest messages, oldest first.
local function on_roomhistory(event)
	if not self_iq(event) then return; end
	local stanza, origin = event.stanza, event.origin;
	local room = stanza.tags[1].attr.room;
	local found = {};
	for _, m in ipairs(state.room) do
		if m.room == room then table.insert(found, m); end
	end
	local reply = st.reply(stanza):tag("history", { xmlns = NS_ROOMHISTORY });
	for i = math.max(1, #found - 49), #found do
		reply:add_child(message_element("message", found[i]));
	end
	origin.send(reply);
	return true;
end

for _, kind in ipairs({ "bare", "self" }) do
	module:hook("iq-get/" .. kind .. "/" .. NS_CONTACT .. ":contact", on_contact);
	module:hook("iq-get/" .. kind .. "/" .. NS_HISTORY .. ":history", on_history);
	module:hook("iq-set/" .. kind .. "/" .. NS_DELETE .. ":delete", on_delete);
	module:hook("iq-get/" .. kind .. "/" .. NS_ROOMHISTORY .. ":history", on_roomhistory);
end

-- Chat-room messages: archived for the room history and stamped with the sender's member id.
module:hook("pre-message/bare", function(event)
	local origin, stanza = event.origin, event.stanza;
	if origin.type ~= "c2s" or stanza.attr.type ~= "groupchat" then return; end
	local body = stanza:get_child_text("body");
	if not body then return; end
	local sender_id = tonumber(stanza:get_child_text("senderid", NS_SENDER)) or state.ids[origin.username];
	local rec = { sender_id = sender_id, receiver_id = -1, sender = member_name(origin.username), body = body,
		type = "chat", id = state.next_id, time = now(), deleted = {}, room = jid.node(stanza.attr.to) };
	state.next_id = state.next_id + 1;
	table.insert(state.room, rec);
	stamp(stanza, rec.id, rec.time);
	stanza:remove_children("profileid", NS_PROFILE);
	stanza:add_child(st.stanza("profileid", { xmlns = NS_PROFILE }):text(tostring(sender_id or "")));
end, 90);

-- HTTP calls of the stub back end.
module:depends("http");

local function authorised(event)
	return event.request.headers.x_secret == secret;
end

local function form(event)
	return http.formdecode(event.request.body or "") or {};
end

module:provides("http", {
	route = {
		["POST /account"] = function(event)
			if not authorised(event) then return 403; end
			local f = form(event);
			local user = f.user and f.user:lower();
			if not user or not f.password then return 400; end
			local ok, err;
			if usermanager.user_exists(user, host) then
				-- a password change ends the member's chat sessions: only when it differs
				ok = usermanager.test_password(user, host, f.password);
				if not ok then ok, err = usermanager.set_password(user, f.password, host); end
			else
				ok, err = usermanager.create_user(user, f.password, host);
			end
			if not ok then module:log("warn", "account %s: %s", user, tostring(err)); return 500; end
			learn(user, f.id);
			return 204;
		end;
		["POST /wink"] = function(event)
			if not authorised(event) then return 403; end
			local f = form(event);
			if not f.from or not f.to then return 400; end
			learn(f.from, f.from_id);
			learn(f.to, f.to_id);
			local rec = archive({ sender_id = tonumber(f.from_id), receiver_id = tonumber(f.to_id),
				sender = member_name(f.from), receiver = member_name(f.to), body = f.body or "", type = "wink",
				appid = f.xmppid });
			local msg = st.message({ from = jid.join(f.from, host), to = jid.join(f.to, host), type = "chat",
				id = "wink" .. rec.id })
				:text_tag("body", rec.body)
				:add_child(st.stanza("senderid", { xmlns = NS_SENDER }):text(f.from_id or ""))
				:add_child(st.stanza("receiverid", { xmlns = NS_RECEIVER }):text(f.to_id or ""))
				:add_child(st.stanza("type", { xmlns = NS_TYPE }):text("wink"));
			stamp(msg, rec.id, rec.time);
			module:send(msg);
			return tostring(rec.id);
		end;
		["POST /chatted"] = function(event)
			if not authorised(event) then return 403; end
			local f = form(event);
			local a, b = tonumber(f.from_id), tonumber(f.to_id);
			local ab, ba = 0, 0;
			for _, m in ipairs(state.messages) do
				if m.type ~= "wink" and not m.retracted then
					if m.sender_id == a and m.receiver_id == b then ab = ab + 1;
					elseif m.sender_id == b and m.receiver_id == a then ba = ba + 1; end
				end
			end
			return ab .. " " .. ba;
		end;
	};
});
