package com.zalnerex.service;

/**
 * One address of a service: ip is the host (domain or IP, e.g. "http://192.168.1.1"), url the base
 * URL its API paths are appended to.
 */
public class ServiceAddress {

    private String ip;
    private String url;

    public ServiceAddress(String ip, String url) {
        this.ip = ip;
        this.url = url;
    }

    public String getIp() {
        return ip;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServiceAddress)) {
            return false;
        }
        ServiceAddress that = (ServiceAddress) o;
        return (ip == null ? that.ip == null : ip.equals(that.ip))
                && (url == null ? that.url == null : url.equals(that.url));
    }

    @Override
    public int hashCode() {
        return (ip == null ? 0 : ip.hashCode()) * 31 + (url == null ? 0 : url.hashCode());
    }

    @Override
    public String toString() {
        return "ServiceAddress{ip='" + ip + "', url='" + url + "'}";
    }
}
