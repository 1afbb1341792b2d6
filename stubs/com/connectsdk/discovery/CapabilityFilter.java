package com.connectsdk.discovery;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Connect SDK's capability filter (Connect SDK is not served): capability names a
 * device must have, "X.Any" for any capability of X.
 */
public class CapabilityFilter {
    public List<String> capabilities;

    public CapabilityFilter(String... capabilities) {
        this.capabilities = Arrays.asList(capabilities);
    }
}
