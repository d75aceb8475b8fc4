/*
 * Times each Vortex pass over a fixed span of seconds and writes the results as a text report.
 * start clears every accumulator and sets a deadline. begin and end pairs around a pass add CPU
 * nanoseconds and, when no other timer query is open and F3 is closed, wrap the pass in one
 * GL_TIME_ELAPSED query. onRenderStage at AFTER_LEVEL records the frame interval, collects
 * finished query results without blocking, and calls finish once the deadline passes. finish waits
 * for the remaining results, deletes the pooled queries, writes the file and posts a chat link;
 * the static fields are shared by all these steps.
 */
package com.alvizo.vortexengine;

import com.alvizo.createsubmarine.CreateSubmarine;
import com.alvizo.highseas.compat.iris.IrisCompat;
import com.alvizo.vortexengine.light.LightField;
import com.alvizo.vortexengine.light.LightIndex;
import com.alvizo.vortexengine.light.ShadowGrid;
import com.alvizo.vortexengine.light.VortexLights;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.material.FogType;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL33;

/**
 * Profiler for the Vortex passes. Each pass measures its own GPU time with timer queries and its own
 * CPU time, and everything is written to a text file with the machine, the graphics card, the
 * settings and the game state.
 *
 * <p>The result lands in {@code vortex-profiles/} under the game directory and the chat line that
 * announces it links to the file.
 *
 * <p>Costs nothing when not running: every call is guarded by one boolean, and the queries are only
 * opened while the profile runs. They are not opened while F3 is open, so the GPU times are skipped
 * there and only the CPU times are measured, and the file says so.
 */
public class VortexProfiler {

    /** The passes we time. */
    public enum Pass {
        /**
         * The label is the row name in the passes table, and declaration order is the row order,
         * because appendPasses walks Pass.values().
         */
        UPLOAD("Grid upload"),
        INJECTION("Moving light injection"),
        PROPAGATION("Light propagation"),
        LIGHTS("Light volumes"),
        SURFACE("Light on blocks"),
        COMPOSITE("Composite and bloom"),
        ATMOSPHERE("Atmosphere"),
        MIST("Mist puffs");

        final String label;
        Pass(String label) { this.label = label; }
    }

    /** Counters worth reading next to the times. */
    public enum Counter {
        /**
         * The labels head the per-frame rows of the report; each count call adds one sample, so
         * the average is per call, not per drawn frame.
         */
        FIXED_LIGHTS("Block glows drawn as volumes"),
        BEAMS("Moving lights drawn as volumes"), SPREAD("Moving lights spread in the field"),
        TEXEL_WRITES("Emission texels written"), MIST_VOLUMES("Voxel mist volumes"),
        PUFFS("Mist puffs drawn"), PIXEL_LIGHTS("Lights in the pixel pass");

        final String label;
        Counter(String label) { this.label = label; }
    }

    /** Finished queries go back to a spare pool so the hot path does not keep generating new ones. */
    private static class Timing {
        /**
         * Sums and worst values are in nanoseconds; CPU and GPU runs are counted apart because a
         * pass run under F3 or with another query open adds a CPU run but no GPU run.
         */
        long cpu, cpuWorst, gpu, gpuWorst;
        int cpuRuns, gpuRuns;
        /**
         * Query names wait in issue order in pending until poll reads them; spare holds read names
         * for begin to reuse, and finish deletes them.
         */
        final ArrayDeque<Integer> pending = new ArrayDeque<>();
        final ArrayDeque<Integer> spare = new ArrayDeque<>();
        /**
         * Zero means no GPU query is open for this pass, since glGenQueries never hands out zero
         * as a query name.
         */
        int query;
        /**
         * Zero means begin has not run since the last end, which is how end spots an unmatched
         * call.
         */
        long started;
    }

    private static class Tally {
        long sum;
        int worst;
        int frames;
    }

    /**
     * Used only in the report file name, with dashes and underscores in place of colons.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");

    /**
     * start puts an entry for every constant, so the lookups in the hooks and the report never
     * miss while or after a profile runs.
     */
    private static final Map<Pass, Timing> TIMINGS = new EnumMap<>(Pass.class);
    private static final Map<Counter, Tally> TALLIES = new EnumMap<>(Counter.class);
    /**
     * Atomic because recordBuild is documented as running on the worker thread, not the render
     * thread.
     */
    private static final AtomicLong BUILD_TIME = new AtomicLong();
    private static final AtomicInteger BUILDS = new AtomicInteger();

    /**
     * Volatile so the flag written by start and finish on one thread is seen by the worker
     * thread's recordBuild guard.
     */
    private static volatile boolean running;
    /**
     * Frame intervals in nanoseconds; the array doubles when full, so at 60 FPS the first copy
     * comes after about 136 seconds.
     */
    private static long[] frames = new long[8192];
    private static int frameCount;
    /**
     * lastFrame of zero means no frame has closed yet in this profile.
     */
    private static long lastFrame, startedAt, endsAt;
    private static int asked;
    /**
     * gpuBusy is true from the begin that opened a query until the end that closes it, so only one
     * timer query is ever open.
     */
    private static boolean gpuTimers, gpuBusy;
    /**
     * uploads counts only full grid uploads, while uploadBytes sums the bytes of all of them.
     */
    private static int blindFrames, wetFrames, uploads;
    private static long uploadBytes;
    private static final Map<VortexConfig.LightStyle, Integer> LIGHT_FRAMES = new EnumMap<>(VortexConfig.LightStyle.class);
    private static final Map<VortexConfig.MistStyle, Integer> MIST_FRAMES = new EnumMap<>(VortexConfig.MistStyle.class);

    public static boolean running() { return running; }

    /**
     * The frames array is not cleared, only frameCount, so old entries past the count are simply
     * overwritten.
     */
    public static void start(int seconds) {
        TIMINGS.clear();
        TALLIES.clear();
        for (Pass p : Pass.values()) TIMINGS.put(p, new Timing());
        for (Counter c : Counter.values()) TALLIES.put(c, new Tally());
        LIGHT_FRAMES.clear();
        MIST_FRAMES.clear();
        BUILD_TIME.set(0);
        BUILDS.set(0);
        frameCount = 0;
        lastFrame = 0;
        uploads = 0;
        wetFrames = blindFrames = 0;
        uploadBytes = 0;
        asked = seconds;
        // GL_TIME_ELAPSED queries are core from OpenGL 3.3 and otherwise come from the ARB timer
        // query extension.
        gpuTimers = GL.getCapabilities().OpenGL33 || GL.getCapabilities().GL_ARB_timer_query;
        gpuBusy = false;
        startedAt = System.nanoTime();
        // The long literal keeps the product in long math; for 30 seconds endsAt is startedAt plus
        // 30,000,000,000.
        endsAt = startedAt + seconds * 1_000_000_000L;
        // Set last, so a hook only sees running once every table has been rebuilt.
        running = true;
    }

    /**
     * Ends the profile before its deadline, and the report marks it as stopped early.
     */
    public static void stop() { if (running) finish(true); }

    // --- hooks ----------------------------------------------------------------------

    /** Opens the CPU timer and, if nobody else holds it, the GPU one. Under F3 only the CPU side. */
    public static void begin(Pass pass) {
        if (!running) return;
        Timing t = TIMINGS.get(pass);
        t.started = System.nanoTime();
        // A pass that begins while another pass holds the query still gets its CPU time, but no
        // GPU time.
        if (gpuTimers && !gpuBusy && !Minecraft.getInstance().getDebugOverlay().showDebugScreen()) {
            // Reuses a read query name when one is spare, so new names are generated only until
            // the pool covers the queries in flight.
            t.query = t.spare.isEmpty() ? GL15.glGenQueries() : t.spare.poll();
            GL15.glBeginQuery(GL33.GL_TIME_ELAPSED, t.query);
            gpuBusy = true;
        }
    }

    public static void end(Pass pass) {
        if (!running) return;
        Timing t = TIMINGS.get(pass);
        // Also catches an end whose begin came before start, since start gives each pass a fresh
        // Timing with started at zero.
        if (t.started == 0L) return; // begin was not called while running
        long cpu = System.nanoTime() - t.started;
        // Cleared so a repeated end before the next begin is ignored.
        t.started = 0;
        t.cpu += cpu;
        t.cpuWorst = Math.max(t.cpuWorst, cpu);
        t.cpuRuns++;
        // Only the pass that opened the query closes it and frees gpuBusy for the next pass.
        if (t.query != 0) {
            GL15.glEndQuery(GL33.GL_TIME_ELAPSED);
            t.pending.add(t.query);
            t.query = 0;
            gpuBusy = false;
        }
    }

    /**
     * worst is the largest single amount passed, and frames counts calls.
     */
    public static void count(Counter counter, int amount) {
        if (!running) return;
        Tally t = TALLIES.get(counter);
        t.sum += amount;
        t.worst = Math.max(t.worst, amount);
        t.frames++;
    }

    /** A grid rebuild, timed on the worker thread. */
    public static void recordBuild(long nanos) {
        if (!running) return;
        BUILD_TIME.addAndGet(nanos);
        BUILDS.incrementAndGet();
    }

    public static void recordUpload(long bytes, boolean full) {
        if (!running) return;
        if (full) uploads++;
        uploadBytes += bytes;
    }

    // --- timing ---------------------------------------------------------------------

    /** After-level closes a frame. */
    public static void onRenderStage(RenderLevelStageEvent event) {
        // AFTER_LEVEL comes once per frame, so this is where a frame interval ends.
        if (!running || event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        long now = System.nanoTime();
        // The first call only sets lastFrame, so N calls give N minus 1 intervals.
        if (lastFrame != 0) {
            if (frameCount == frames.length) frames = Arrays.copyOf(frames, frames.length * 2);
            frames[frameCount++] = now - lastFrame;
        }
        lastFrame = now;
        // Counts frames under each style in use, so style changes during the profile show up as
        // shares.
        LIGHT_FRAMES.merge(VortexConfig.lightStyle(), 1, Integer::sum);
        MIST_FRAMES.merge(VortexConfig.MIST_STYLE.get(), 1, Integer::sum);
        if (event.getCamera().getFluidInCamera() == FogType.WATER) wetFrames++;
        // Frames with F3 open open no queries; appendPasses takes them out of the GPU per-frame
        // divisor.
        if (Minecraft.getInstance().getDebugOverlay().showDebugScreen()) blindFrames++;
        // Does not wait on the GPU, so results from recent frames stay pending until they are
        // ready.
        poll(false);
        // Checked after the bookkeeping, so the frame that passes the deadline is still counted.
        if (now >= endsAt) finish(false);
    }

    /** Reads the results that are already there; unless asked to wait, the rest stay pending. */
    private static void poll(boolean wait) {
        for (Timing t : TIMINGS.values()) {
            while (!t.pending.isEmpty()) {
                int q = t.pending.peek();
                // Stops at the first result not yet ready, so each pending queue is read strictly
                // in issue order.
                if (!wait && GL15.glGetQueryObjecti(q, GL15.GL_QUERY_RESULT_AVAILABLE) == 0) break;
                // With wait true this read blocks until the GPU has finished the query.
                long ns = GL33.glGetQueryObjecti64(q, GL15.GL_QUERY_RESULT);
                t.gpu += ns;
                t.gpuWorst = Math.max(t.gpuWorst, ns);
                t.gpuRuns++;
                t.spare.add(t.pending.poll());
            }
        }
    }

    // --- report ---------------------------------------------------------------------

    private static void finish(boolean stopped) {
        // Reads every pending query, blocking if needed, so all of them are back in spare before
        // the names are deleted below.
        poll(true);
        // Cleared before the file is written, so hooks called from here on return at once.
        running = false;
        for (Timing t : TIMINGS.values()) {
            for (int q : t.spare) GL15.glDeleteQueries(q);
            t.spare.clear();
        }

        Minecraft mc = Minecraft.getInstance();
        // Two profiles that finish in the same second share a name, and the second overwrites the
        // first.
        Path file = FMLPaths.GAMEDIR.get().resolve("vortex-profiles")
                .resolve("vortex-profile-" + LocalDateTime.now().format(STAMP) + ".txt");
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, report(stopped, System.nanoTime() - startedAt));
        } catch (IOException e) {
            CreateSubmarine.LOGGER.warn("Couldn't write the Vortex profile", e);
            // The player is null outside a world, so the failure then only reaches the log.
            if (mc.player != null)
                mc.player.displayClientMessage(Component.literal(
                        "Couldn't write the Vortex profile: " + e.getMessage()).withStyle(ChatFormatting.RED), false);
            return;
        }
        if (mc.player == null) return;
        // The file name in chat opens the file when clicked.
        String name = file.toAbsolutePath().toString();
        // OPEN_FILE gets the absolute path, while the chat shows only the file name.
        Component link = Component.literal(file.getFileName().toString())
                .withStyle(s -> s.withUnderlined(true).withColor(ChatFormatting.AQUA)
                        .withClickEvent(new ClickEvent(ClickEvent.Action.OPEN_FILE, name)));
        mc.player.displayClientMessage(Component.literal("Vortex profile saved: ").append(link), false);
    }

    private static String report(boolean stopped, long measured) {
        Minecraft mc = Minecraft.getInstance();
        RenderTarget screen = mc.getMainRenderTarget();
        // At least 1 so the percentages and per-frame splits never divide by zero when no interval
        // was recorded.
        int n = Math.max(frameCount, 1);
        StringBuilder r = new StringBuilder();

        line(r, "Vortex Engine profile");
        line(r, "=====================");
        line(r, "Date: %s", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        line(r, "Duration: asked %d s, measured %.1f s%s", asked, measured / 1e9, stopped ? " (stopped early)" : "");
        line(r, "Frames: %d, camera under water in %.0f %% of them", frameCount, 100.0 * wetFrames / n);
        line(r, "");

        line(r, "Settings");
        line(r, "- Vortex usable: %s%s", VortexLights.usable() ? "yes" : "no",
                IrisCompat.isShaderPackActive() ? " (shader pack active)" : "");
        line(r, "- Styles: light %s, halo %s, water %s, mist %s, motes %s",
                VortexConfig.lightStyle(), VortexConfig.HALO_STYLE.get(), VortexConfig.WATER_STYLE.get(),
                VortexConfig.MIST_STYLE.get(), VortexConfig.MOTES_STYLE.get());
        line(r, "- pixelLighting %s, shadows %s, haze %s, autoGlow %s, bloom %s, mist %s",
                VortexConfig.PIXEL_LIGHTING.get(), VortexConfig.SHADOWS.get(), VortexConfig.HAZE.get(),
                VortexConfig.AUTO_GLOW.get(), VortexConfig.BLOOM.get(), VortexConfig.MIST.get());
        line(r, "- lightDistance %d, maxLights %d, maxPuffs %d",
                VortexConfig.LIGHT_DISTANCE.get(), VortexConfig.MAX_LIGHTS.get(), VortexConfig.MAX_PUFFS.get());
        line(r, "- Light style over the profile: %s", shares(LIGHT_FRAMES));
        line(r, "- Mist style over the profile: %s", shares(MIST_FRAMES));
        line(r, "");

        line(r, "Machine");
        line(r, "- GPU: %s (%s), OpenGL %s", GlUtil.getRenderer(), GlUtil.getVendor(), GlUtil.getOpenGLVersion());
        line(r, "- CPU: %s, %d threads", GlUtil.getCpuInfo(), Runtime.getRuntime().availableProcessors());
        // Shifting right by 20 turns bytes into whole megabytes, rounding down.
        line(r, "- Java %s, heap %d / %d MB", System.getProperty("java.version"),
                (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) >> 20,
                Runtime.getRuntime().maxMemory() >> 20);
        line(r, "- Screen %d x %d, render distance %d, graphics %s",
                screen.width, screen.height, mc.options.getEffectiveRenderDistance(), mc.options.graphicsMode().get());
        line(r, "- Mods: create_submarine %s, sodium %s, iris %s, veil %s, distanthorizons %s",
                version(), loaded("sodium"), loaded("iris"), loaded("veil"), loaded("distanthorizons"));
        line(r, "");

        appendFrames(r);
        appendPasses(r, n);
        line(r, "Per frame (average / worst)");
        for (Counter c : Counter.values()) {
            Tally t = TALLIES.get(c);
            // A counter that was never called prints 0.0 rather than dividing by zero.
            line(r, "- %-36s %8.1f / %d", c.label, t.frames == 0 ? 0.0 : (double) t.sum / t.frames, t.worst);
        }
        line(r, "");

        LightIndex.Census idx = LightIndex.census();
        int builds = BUILDS.get();
        line(r, "Grid and index");
        line(r, "- Grid rebuilds on the worker: %d, %.2f ms each",
                builds, builds == 0 ? 0.0 : BUILD_TIME.get() / 1e6 / builds);
        line(r, "- Grid uploads: %d, %.1f MB in total", uploads, uploadBytes / (1024.0 * 1024.0));
        line(r, "- Indexed sections: %d with glows, %d with solids, %d glowing blocks",
                idx.glowSections(), idx.solidSections(), idx.emitters());
        // Estimate from the sizes in memory, not a reading from the driver.
        line(r, "- Video memory held: about %.0f MB", memory(screen) / (1024.0 * 1024.0));
        line(r, "");

        line(r, "Notes");
        if (!gpuTimers) line(r, "- This driver has no GPU timer queries: only CPU times are measured.");
        if (blindFrames > 0)
            line(r, "- GPU times skipped on %d frames because F3 was open.", blindFrames);
        line(r, "- CPU times are the render thread time spent sending each pass, GPU times are its real cost.");
        return r.toString();
    }

    private static void appendFrames(StringBuilder r) {
        line(r, "Frames");
        // With no intervals, the averages and percentiles below would divide by zero or index an
        // empty array.
        if (frameCount == 0) { line(r, "- No frame was drawn."); line(r, ""); return; }
        long[] sorted = Arrays.copyOf(frames, frameCount);
        Arrays.sort(sorted);
        long total = 0;
        for (long f : sorted) total += f;
        // The slowest one percent, never fewer than one frame; with 250 frames that is 2, with 50
        // frames it is 1.
        int worst1pct = Math.max(1, frameCount / 100);
        long sum1pct = 0;
        for (int i = frameCount - worst1pct; i < frameCount; i++) sum1pct += sorted[i];

        line(r, "- Average %.1f FPS (%.2f ms)", 1e9 * frameCount / total, total / 1e6 / frameCount);
        // With 250 frames the median is index 125, the 95th index 237 and the 99th index 247; the
        // min keeps the 99th inside the array.
        line(r, "- Median %.2f ms, 95th %.2f ms, 99th %.2f ms, worst %.2f ms",
                sorted[frameCount / 2] / 1e6, sorted[(int) (frameCount * 0.95)] / 1e6,
                sorted[Math.min(frameCount - 1, (int) (frameCount * 0.99))] / 1e6, sorted[frameCount - 1] / 1e6);
        // The frame count over the summed time of the slowest frames, that is the FPS of their
        // average interval.
        line(r, "- 1%% low %.1f FPS", 1e9 * worst1pct / sum1pct);
        line(r, "");
    }

    private static void appendPasses(StringBuilder r, int n) {
        // Frames with F3 open are left out because no GPU query was opened then; at least 1 guards
        // the division.
        int gpuFrames = Math.max(n - blindFrames, 1);
        line(r, "Vortex passes, milliseconds (per frame = spread over every frame, per run = when it ran)");
        line(r, "%-24s %10s %10s %10s %10s %10s %8s",
                "Pass", "GPU frame", "GPU run", "GPU worst", "CPU frame", "CPU worst", "Runs");
        double gpuFrame = 0, cpuFrame = 0;
        for (Pass p : Pass.values()) {
            Timing t = TIMINGS.get(p);
            // GPU per frame spreads the pass's total over every timed frame, while per run divides
            // by the runs that actually got a query.
            double gf = t.gpu / 1e6 / gpuFrames;
            double gr = t.gpuRuns == 0 ? 0.0 : t.gpu / 1e6 / t.gpuRuns;
            double cf = t.cpu / 1e6 / n;
            gpuFrame += gf;
            cpuFrame += cf;
            line(r, "%-24s %10.3f %10.3f %10.3f %10.3f %10.3f %8d",
                    p.label, gf, gr, t.gpuWorst / 1e6, cf, t.cpuWorst / 1e6, t.cpuRuns);
        }
        // Uses the unsorted intervals, the same total appendFrames sums, to compare Vortex GPU
        // time against the average frame.
        double frameTime = frameCount == 0 ? 0 : Arrays.stream(frames, 0, frameCount).sum() / 1e6 / frameCount;
        line(r, "%-24s %10.3f %10s %10s %10.3f", "Total", gpuFrame, "", "", cpuFrame);
        if (frameTime > 0)
            line(r, "Vortex GPU time is %.0f %% of the average frame.", 100.0 * gpuFrame / frameTime);
        line(r, "");
    }

    /**
     * An EnumMap lists styles in declaration order; the shares are rounded, so they may not add to
     * exactly 100, as counts of 2 and 1 show as 67 % and 33 %.
     */
    private static String shares(Map<? extends Enum<?>, Integer> table) {
        int total = table.values().stream().mapToInt(Integer::intValue).sum();
        if (total == 0) return "none";
        StringBuilder s = new StringBuilder();
        table.forEach((style, v) -> s.append(s.isEmpty() ? "" : ", ").append(style)
                .append(String.format(Locale.ROOT, " %.0f %%", 100.0 * v / total)));
        return s.toString();
    }

    /**
     * An estimate of the video memory the Vortex targets hold: allocations, not usage.
     */
    private static long memory(RenderTarget screen) {
        long bytes = 0;
        // 128 cubed times 4 bytes is 8,388,608 bytes, counted only while the shadow grid is ready.
        if (ShadowGrid.ready()) bytes += 128L * 128 * 128 * 4;
        if (ShadowGrid.hasField()) bytes += 8404992L;
        if (LightField.ready()) bytes += 33554432L;
        // Four bytes per screen pixel, 8,294,400 at 1920 by 1080, which the next lines scale by
        // four thirds, a quarter and two.
        long screenBytes = (long) screen.width * screen.height * 4L;
        bytes += screenBytes * 4 / 3;
        bytes += screenBytes / 4;
        bytes += screenBytes * 2;
        return bytes;
    }

    /**
     * Prints a question mark when no mod with that id is loaded.
     */
    private static String version() {
        return ModList.get().getModContainerById("create_submarine")
                .map(c -> c.getModInfo().getVersion().toString()).orElse("?");
    }

    private static String loaded(String modid) {
        return ModList.get().isLoaded(modid) ? "yes" : "no";
    }

    private static void line(StringBuilder r, String fmt, Object... args) {
        // A format with no arguments is appended as it stands and never passed through
        // String.format; Locale.ROOT keeps a dot as the decimal point.
        r.append(args.length == 0 ? fmt : String.format(Locale.ROOT, fmt, args)).append('\n');
    }
}
