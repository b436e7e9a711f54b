/*
 * Tests that Currency downloads names, rates and the date, and reports failures, by pointing the
 * JVM's HTTP proxy at a local server. Each test starts a server, calls proxyTo, builds Currency,
 * and stops the server in finally so the port is released even when an assertion fails. The proxy
 * properties are global and outlive each test, so every test sets them before constructing
 * Currency.
 */
package io.fixer.data;

import com.sun.net.httpserver.HttpServer;
import fixer.FixerServer;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Currency's requests reach a local server through the JVM's standard proxy settings
class CurrencyTest {

    /**
     * A server bound to port 0 gets a free port from the system, so the real port is read back
     * from its bound address.
     */
    private static void proxyTo(HttpServer server) {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Test
    void downloadsNamesRatesAndDate() throws IOException {
        HttpServer server = FixerServer.start(0, Path.of("stubs/fixer/rates.csv"));
        try {
            proxyTo(server);
            Currency currency = new Currency();
            List<String> names = currency.getNames();
            // The stub stamps each latest answer with the current local date.
            assertEquals(LocalDate.now().toString(), currency.getDate());
            assertEquals(List.of("AED - United Arab Emirates Dirham", "EUR - Euro",
                    "GBP - British Pound Sterling", "ISK - Icelandic Króna",
                    "STD - São Tomé and Príncipe Dobra", "TOP - Tongan Pa'anga",
                    "USD - United States Dollar"), names);
            // Each value pairs with the name at the same index, for example 4.05 with AED and 1.0
            // with EUR.
            assertEquals(List.of(4.05, 1.0, 0.87, 140.5, 23400.2, 2.61, 1.1), currency.getValues());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void throwsWithTheHttpCodeWhenTheServerAnswersOtherThan200() throws IOException {
        // With no contexts registered, this server answers 404 to every path.
        HttpServer server = HttpServer.create(new InetSocketAddress(0), 0);
        server.start();
        try {
            proxyTo(server);
            RuntimeException error = assertThrows(RuntimeException.class, Currency::new);
            assertTrue(error.getMessage().contains("404"), error.getMessage());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void throwsTheNetworkErrorInsteadOfParsingMissingOrStaleData() throws IOException {
        HttpServer server = FixerServer.start(0, Path.of("stubs/fixer/rates.csv"));
        try {
            proxyTo(server);
            // This first construction succeeds, showing the proxy works before the server is
            // stopped.
            new Currency();
        } finally {
            server.stop(0);
        }
        // Nothing listens on the port any more, so the connection is refused
        RuntimeException error = assertThrows(RuntimeException.class, Currency::new);
        // The cause must be the IOException from the refused connection, not a parsing error.
        assertInstanceOf(IOException.class, error.getCause());
    }
}
