package com.sp.sdk.entity;

/** Stand-in for the SP SDK (not served by any registry): the role data the game reports. */
public class GameData {
    private int dataType;
    private String gamemoney;
    private String level;
    private String partyName;
    private int rolechangeTime;
    private int roleCTime;
    private String roleId;
    private String roleName;
    private String roleType;
    private String serverid;
    private String serverName;
    private String vip;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setGamemoney(String gamemoney) {
        this.gamemoney = gamemoney;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRolechangeTime(int rolechangeTime) {
        this.rolechangeTime = rolechangeTime;
    }

    public void setRoleCTime(int roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
