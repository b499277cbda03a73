/*
 * Callback pair reporting whether a connection exists and its type.
 */
package com.quatevan.cvbox.listeners;

public interface ConnectivityListener {
    void isConnected(boolean isConnected);

    void getConnectionType(String connectionType);
}
