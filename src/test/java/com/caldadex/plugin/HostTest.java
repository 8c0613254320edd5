/*
 * Base for the plug-in tests: it runs script lines through one example host and collects what the
 * host printed. The host lives as long as the test object, so controls and get queries build up
 * across calls to run, and every run ends in a rule that prints each registered query again.
 */
package com.caldadex.plugin;

import com.caldadex.api.ExampleHost;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

/**
 * Runs script lines through the example host and returns what it printed.
 */
public abstract class HostTest {
    protected final ByteArrayOutputStream out = new ByteArrayOutputStream();
    protected final ExampleHost host = new ExampleHost(new PrintStream(out, true));

    protected String run(String... lines) throws Exception {
        out.reset();
        host.run(new BufferedReader(new StringReader(String.join("\n", lines))));
        return printed();
    }

    protected String printed() {
        String printed = out.toString();
        // Resetting here makes each call return only the output written since the previous run or
        // printed call.
        out.reset();
        return printed;
    }

    protected Component component(int index) {
        return host.getControls().get(index).component;
    }
}
