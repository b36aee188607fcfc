/*
 * Contract whose fetch takes a map, two further values and a completion.
 */
package session.config;

import java.util.Map;

import x9.p_2;

public interface ConfigFetcher {
    Object fetch(Map values, p_2 first, p_2 second, q9.d_2 completion);
}
