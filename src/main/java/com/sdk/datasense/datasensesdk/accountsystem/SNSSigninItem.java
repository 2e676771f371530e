/*
 * Records the server a player signed in to. set stores the id and name and marks the player signed
 * in; reset clears all three. isSignIn is therefore true only between a set and the next reset.
 */
package com.sdk.datasense.datasensesdk.accountsystem;

/**
 * The server the player signed in to; reset by the sign-out.
 */
public class SNSSigninItem {
    private String serverId;
    private String serverName;
    private boolean signIn = false;

    public void set(String serverId, String serverName) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.signIn = true;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public boolean isSignIn() {
        return signIn;
    }

    public void reset() {
        this.serverId = null;
        this.serverName = null;
        this.signIn = false;
    }
}
