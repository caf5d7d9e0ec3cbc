/*
 * Mutable holder for the arguments of the native Start. appGuid is fixed at construction; the rest
 * are package-private fields filled by setters and read directly by VPNManager.start in the same
 * package. Any field never set keeps its Java default (0, false or null), and that value is passed
 * to Start as it is.
 */
package com.dalvolin.vpn;

/**
 * VPN（本地代理）启动参数，由 VPNManager.start 交给本地库
 */
public class VPNStartParam {

    /**
     * The only value required by the constructor; final, so each param object is tied to one guid.
     */
    final String appGuid;
    int proxyPort;
    int httpPort;
    String nodelist;
    /**
     * Used only at start; changes after that go through VPNManager.sendSetNetworkState.
     */
    int netState;
    String imsi;
    int logLevel;
    String dataPath;
    String version;
    String channel;
    int androidVersion;
    boolean supportUdp;

    public VPNStartParam(String appGuid) {
        this.appGuid = appGuid;
    }

    /** 本地代理端口 */
    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    /** 本地 HTTP 端口 */
    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    /** 加速节点列表（AccelNodeList.toStringForJNI 的格式） */
    public void setNodelist(String nodelist) {
        this.nodelist = nodelist;
    }

    /** 当前连接类型（NetManager 的类型值） */
    public void setNetState(int netState) {
        this.netState = netState;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    /** 本地库存放数据的目录 */
    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAndroidVersion(int androidVersion) {
        this.androidVersion = androidVersion;
    }

    /** 是否加速 UDP */
    public void setSupportUdp(boolean supportUdp) {
        this.supportUdp = supportUdp;
    }
}
