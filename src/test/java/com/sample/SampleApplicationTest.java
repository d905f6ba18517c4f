/*
 * Starts the whole application on a random port and checks it over real HTTP: the hello endpoint's
 * JSON body, and that two hello calls appear in the Prometheus scrape as a counter and a timer
 * with quantiles.
 */
package com.sample;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.annotation.DirtiesContext.MethodMode;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SampleApplicationTest {
    @Autowired
    private TestRestTemplate rest;

    @Test
    void helloAnswersMsg() {
        assertThat(rest.getForObject("/sample/hello", String.class)).isEqualTo("{\"msg\":\"hello\"}");
    }

    /**
     * The context is rebuilt before this test so meter counts start at zero; otherwise hello calls
     * from other tests would push the expected 2.0 higher.
     */
    @Test
    @DirtiesContext(methodMode = MethodMode.BEFORE_METHOD)
    void prometheusCountsHelloCalls() {
        rest.getForObject("/sample/hello", String.class);
        rest.getForObject("/sample/hello", String.class);
        ResponseEntity<String> scrape = rest.getForEntity("/sample/prometheus", String.class);
        // The version=0.0.4 content type marks the Prometheus text exposition format.
        assertThat(scrape.getHeaders().getContentType().toString()).startsWith("text/plain;version=0.0.4");
        assertThat(scrape.getBody()).contains("hoge_counter_total{group=\"A\",sub_group=\"B\",} 2.0",
                "hoge_timer_seconds_count{group=\"A\",} 2.0", "hoge_timer_seconds{group=\"A\",quantile=\"0.5\",}",
                "hoge_timer_seconds{group=\"A\",quantile=\"0.95\",}", "hoge_timer_seconds{group=\"A\",quantile=\"0.99\",}");
    }
}
