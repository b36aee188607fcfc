/*
 * Source of optional session settings. Defaults.fetchConfigs returns u_2.a at once, for
 * implementations with nothing to fetch.
 */
package session.config;

import n9.u_2;

public interface SessionConfigProvider {
    ga.a_2 getRestartTimeout();

    Double getSamplingRate();

    Boolean getSessionEnabled();

    Object fetchConfigs(q9.d_2 completion);

    abstract class Defaults {
        public static Object fetchConfigs(SessionConfigProvider sessionConfigProvider, q9.d_2 completion) {
            return u_2.a;
        }
    }
}
