// Stand-in for the Wazz SDK, which no registry serves: the interface the app's activity implements.
package org.wazzapps.sdk;

public interface WazzTrackedActivity {
    String getActivityName();
}
