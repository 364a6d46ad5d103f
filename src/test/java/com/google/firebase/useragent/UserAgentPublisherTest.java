package com.google.firebase.useragent;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserAgentPublisherTest {

    @Test
    public void registeredLibrariesMakeTheUserAgent() {
        // Runnable::run runs component work on the calling thread, so the user agent is complete
        // when get returns.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(RuntimeEnvironment.getApplication(), Context.class),
                LibraryVersionComponent.create("fire-core", "19.5.0"),
                LibraryVersionComponent.fromContext("kotlin", context -> KotlinDetector.detectVersion()),
                DefaultUserAgentPublisher.component());

        String userAgent = runtime.get(UserAgentPublisher.class).getUserAgent();

        // Comparing sets checks each space-separated name/version entry but not the order the
        // entries appear in.
        assertEquals(new HashSet<>(Arrays.asList("fire-core/19.5.0", "kotlin/" + kotlin.KotlinVersion.CURRENT)),
                new HashSet<>(Arrays.asList(userAgent.split(" "))));
    }
}
