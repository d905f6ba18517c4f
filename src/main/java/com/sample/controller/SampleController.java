/*
 * Spring REST controller that keeps its own Prometheus meter registry and exposes it in text form.
 * Each /hello call bumps a tagged counter and times a random sleep, then returns a one-field
 * message, while /prometheus returns the registry's current scrape output.
 */
package com.sample.controller;

import io.micrometer.core.instrument.Counter;
import io.micrometer.core.instrument.Timer;
import io.micrometer.prometheus.PrometheusConfig;
import io.micrometer.prometheus.PrometheusMeterRegistry;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import lombok.Builder;
import lombok.Data;

import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sample")
public class SampleController {
    /**
     * Only meters registered on this instance's registry appear in the /prometheus output.
     */
    private final PrometheusMeterRegistry prometheusMeterRegistry = new PrometheusMeterRegistry(PrometheusConfig.DEFAULT);

    private final Counter helloCounter = prometheusMeterRegistry.counter("hoge.counter", "group", "A", "sub-group", "B");

    @GetMapping("/prometheus")
    public ResponseEntity<String> prometheus() {
        // Version 0.0.4 is the Prometheus text exposition format that scrape() produces.
        return ResponseEntity.ok()
                             .header(HttpHeaders.CONTENT_TYPE, "text/plain; version=0.0.4; charset=utf-8")
                             .body(prometheusMeterRegistry.scrape());
    }

    /**
     * The timer is built on every call, but Micrometer returns the already registered meter for
     * the same name and tags.
     */
    @GetMapping("/hello")
    public SampleDto hello() {
        // カウンターをインクリメント
        this.helloCounter.increment();

        // タイマーにデータを記録
        Timer.builder("hoge.timer")
             .tag("group", "A")
             .publishPercentiles(0.5, 0.95, 0.99)
             .register(this.prometheusMeterRegistry)
             .record(() -> {
                 try {
                     Random rand = new Random();
                     // nextInt(500) gives 0 to 499, so each recorded sample is under half a
                     // second.
                     TimeUnit.MILLISECONDS.sleep(rand.nextInt(500));
                 } catch (Exception e) {
                     // sleep throws the checked InterruptedException, which the lambda passed to
                     // record cannot throw directly.
                     throw new RuntimeException(e);
                 }
             });

        return SampleDto.builder().msg("hello").build();
    }

    @Data
    @Builder
    private static class SampleDto {
        private String msg;
    }
}
