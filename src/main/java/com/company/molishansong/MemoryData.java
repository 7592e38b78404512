/*
 * One shared instance whose fields start null; LauncherActivity sets the session from storage, and
 * screens read it when they call the server.
 */
package com.company.molishansong;

/**
 * The logged-in session and the rider's last position, held while the process lives.
 */
public class MemoryData {
    private static final MemoryData INSTANCE = new MemoryData();

    private String sessionId;
    /**
     * Latitude and longitude are kept as text, null until something sets them.
     */
    private String latitude;
    private String longitude;

    public static MemoryData getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
