// Stand-in for the channel SDK's GameEventInfo: the role event that Api.uploadGameEventInfo logs.
package com.netease.yofun.external;

/**
 * Each builder setter appends " name=value" to one StringBuilder, so toString lists fields in call
 * order and keeps repeats; build returns that single instance.
 */
public class GameEventInfo {

    private final StringBuilder fields = new StringBuilder();

    @Override
    public String toString() {
        return fields.toString();
    }

    public static class GameEventInfoBuilder {

        private final GameEventInfo info = new GameEventInfo();

        private GameEventInfoBuilder add(String name, Object value) {
            info.fields.append(' ').append(name).append('=').append(value);
            return this;
        }

        public GameEventInfoBuilder eventType(GameEventType v) { return add("eventType", v); }

        public GameEventInfoBuilder roleId(String v) { return add("roleId", v); }

        public GameEventInfoBuilder roleName(String v) { return add("roleName", v); }

        public GameEventInfoBuilder roleLevel(int v) { return add("roleLevel", v); }

        public GameEventInfoBuilder serverId(String v) { return add("serverId", v); }

        public GameEventInfoBuilder serverName(String v) { return add("serverName", v); }

        public GameEventInfoBuilder roleType(String v) { return add("roleType", v); }

        public GameEventInfoBuilder partyName(String v) { return add("partyName", v); }

        public GameEventInfoBuilder powerNum(int v) { return add("powerNum", v); }

        public GameEventInfoBuilder gameVipLevel(int v) { return add("gameVipLevel", v); }

        public GameEventInfoBuilder gameMoney(int v) { return add("gameMoney", v); }

        public GameEventInfo build() { return info; }
    }
}
