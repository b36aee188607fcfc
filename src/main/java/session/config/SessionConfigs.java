/*
 * Immutable value holding five optional session and cache settings, any of which may be null.
 * equals and hashCode both cover all five fields, so equal objects hash alike.
 */
package session.config;

import y9.l_2;

public final class SessionConfigs {
    private final Integer cacheDuration;
    /**
     * Stored as given; this class applies no unit or range to any field.
     */
    private final Long cacheUpdatedTime;
    private final Boolean sessionEnabled;
    private final Integer restartTimeout;
    private final Double samplingRate;


    /**
     * The argument order differs from the field declaration order: enabled, rate, timeout, cache
     * duration, cache time.
     */
    public SessionConfigs(Boolean sessionEnabled, Double samplingRate, Integer restartTimeout, Integer cacheDuration, Long cacheUpdatedTime) {
        this.sessionEnabled = sessionEnabled;
        this.samplingRate = samplingRate;
        this.restartTimeout = restartTimeout;
        this.cacheDuration = cacheDuration;
        this.cacheUpdatedTime = cacheUpdatedTime;
    }

    public final Integer getCacheDuration() {
        return this.cacheDuration;
    }

    public final Long getCacheUpdatedTime() {
        return this.cacheUpdatedTime;
    }

    public final Boolean getSessionEnabled() {
        return this.sessionEnabled;
    }

    public final Integer getRestartTimeout() {
        return this.restartTimeout;
    }

    public final Double getSamplingRate() {
        return this.samplingRate;
    }

    /**
     * Compares each field in turn through l_2.a and stops at the first mismatch. Any object that
     * is not a SessionConfigs is unequal.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionConfigs)) {
            return false;
        }
        SessionConfigs sessionConfigs = (SessionConfigs) obj;
        if (!l_2.a(this.sessionEnabled, sessionConfigs.sessionEnabled)) {
            return false;
        }
        if (!l_2.a(this.samplingRate, sessionConfigs.samplingRate)) {
            return false;
        }
        if (!l_2.a(this.restartTimeout, sessionConfigs.restartTimeout)) {
            return false;
        }
        if (!l_2.a(this.cacheDuration, sessionConfigs.cacheDuration)) {
            return false;
        }
        if (!l_2.a(this.cacheUpdatedTime, sessionConfigs.cacheUpdatedTime)) {
            return false;
        }
        return true;
    }

    /**
     * Standard 31-multiplier hash over the five fields, with null counted as 0. All fields null
     * give 0; only sessionEnabled TRUE gives 1231 * 31^4 = 1,136,854,351.
     */
    public int hashCode() {
        Boolean enabled = this.sessionEnabled;
        int i = 0;
        int hashCode = (enabled == null ? 0 : enabled.hashCode()) * 31;
        Double rate = this.samplingRate;
        int hashCode2 = (hashCode + (rate == null ? 0 : rate.hashCode())) * 31;
        Integer timeout = this.restartTimeout;
        int hashCode3 = (hashCode2 + (timeout == null ? 0 : timeout.hashCode())) * 31;
        Integer duration = this.cacheDuration;
        int hashCode4 = (hashCode3 + (duration == null ? 0 : duration.hashCode())) * 31;
        Long updatedTime = this.cacheUpdatedTime;
        if (updatedTime != null) {
            i = updatedTime.hashCode();
        }
        return hashCode4 + i;
    }

    /**
     * Labels rate and timeout as sessionSamplingRate and sessionRestartTimeout, unlike the getter
     * names.
     */
    public String toString() {
        return "SessionConfigs(sessionEnabled=" + this.sessionEnabled + ", sessionSamplingRate=" + this.samplingRate + ", sessionRestartTimeout=" + this.restartTimeout + ", cacheDuration=" + this.cacheDuration + ", cacheUpdatedTime=" + this.cacheUpdatedTime + ')';
    }
}
