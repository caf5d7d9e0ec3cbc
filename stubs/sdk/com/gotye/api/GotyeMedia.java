/*
 * Stand-in for the Gotye voice and IM SDK (com.gotye.api), which no registry serves: a media (an
 * icon or a voice recording). The url names the copy kept by the service, the path the file on this
 * device.
 */
package com.gotye.api;

public class GotyeMedia {
    GotyeMediaType type;
    GotyeMediaStatus status;
    String url;
    String path;
    String pathEx;
    int duration;

    public GotyeMedia() {
    }

    public GotyeMediaType getType() {
        return type;
    }

    public void setType(GotyeMediaType type) {
        this.type = type;
    }

    public GotyeMediaStatus getStatus() {
        return status;
    }

    public void setStatus(GotyeMediaStatus status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathEx() {
        return pathEx;
    }

    public void setPathEx(String pathEx) {
        this.pathEx = pathEx;
    }

    /** In milliseconds. */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    GotyeMedia copy() {
        GotyeMedia m = new GotyeMedia();
        m.type = type;
        m.status = status;
        m.url = url;
        m.path = path;
        m.pathEx = pathEx;
        m.duration = duration;
        return m;
    }
}
