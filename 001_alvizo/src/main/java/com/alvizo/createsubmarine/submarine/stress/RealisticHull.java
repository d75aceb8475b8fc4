package com.alvizo.createsubmarine.submarine.stress;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Matrix4d;
import org.joml.Vector3d;

/**
 * Computes a crush depth for every hull block. The hull is treated as a lattice: each
 * block is linked to its (up to 26) neighbours by a stiffness derived from both
 * materials, their grain and their collision-shape volume, and each block gets a failure
 * limit from its yield (or tensile strength for brittle materials). The lattice is then
 * solved by {@link RigidLatticeSolver}.
 *
 * <p>This is a pure function of its inputs and runs on its own low-priority pool.
 * Threading, caching and invalidation live in {@link RealisticHullAnalyzer}.
 */
public class RealisticHull {

    /** Upper bound for a reported crush depth. */
    public static final float UNBREAKABLE = 1.0e6f;

    /** Scale factor turning strain times strength into a crush depth. */
    private static final double REFERENCE_DEPTH_PER_PASCAL = 5.06e-6;

    /**
     * A block's shape: its bounding box, volume, per-face areas and centers, and centroid,
     * taken from the collision shape in block-local coordinates.
     */
    public record Geometry(AABB bounds, double volume, double[] faceArea, double[] faceCenter, double[] centroid) {}

    /**
     * A block's working material: stiffness and strength drive the elastic model, and
     * its {@link #geometry()} (bounding box and per-face areas + centers, from the real
     * collision shape) drives the element geometry.
     */
    public record Material(double stiffness, double yield, double tensile, boolean brittle,
            double nu, Direction.Axis grainAxis, double[] grain, Geometry geometry) {}

    /**
     * One solve's output: the crush depth per block (index-aligned with the inputs) and the
     * solver that produced it, kept by the caller for a warm start of the next solve.
     */
    public record SolveResult(float[] depths, RigidLatticeSolver solver) {}

    /**
     * One entry per block state, filled once. computeIfAbsent on a ConcurrentHashMap lets parallel
     * solves share it without resolving a state twice.
     */
    private static final Map<BlockState, Material> MATERIALS = new ConcurrentHashMap<>();

    /** Cached material for a block state. */
    public static Material material(final BlockState state) {
        return MATERIALS.computeIfAbsent(state, RealisticHull::resolve);
    }

    private static Material resolve(final BlockState state) {
        final double[] props = MaterialProperties.of(state);
        Direction.Axis axis = null;
        if (state.hasProperty(BlockStateProperties.AXIS)) {
            axis = state.getValue(BlockStateProperties.AXIS);
        }
        // Only blocks with an axis have a grain.
        final double[] grain = axis == null ? null : MaterialProperties.grain(state);
        // Stiffness is floored at 1 so later divisions by it, and the ground spring built from it,
        // stay finite and positive.
        return new Material(
                Math.max(1.0, props[0]),
                props[1],
                MaterialProperties.tensile(state),
                MaterialProperties.brittle(state),
                props[2], axis, grain, geometry(state));
    }

    /** Builds the element geometry from a block's collision shape: its bounding box, its
     * volume and centroid, and per-direction face area/center. Per-direction areas sum the
     * boxes whose faces lie on the bounding box's face in that direction. An empty or
     * failing shape falls back to the unit cube. */
    private static Geometry geometry(final BlockState state) {
        // Unit-cube defaults: full faces, face centres on the cube faces, and centroid in the
        // middle. An empty or throwing shape returns them unchanged.
        final double[] area = {1, 1, 1, 1, 1, 1};
        final double[] center = new double[18];
        final double[] centroid = {0.5, 0.5, 0.5};
        for (int d = 0; d < 6; d++) {
            // Face centres for the unit cube. For example, d = 0 (+X) gives (1, 0.5, 0.5) and d =
            // 1 (-X) gives (0, 0.5, 0.5).
            center[3 * d] = 0.5 + 0.5 * RigidLatticeSolver.DX[d];
            center[3 * d + 1] = 0.5 + 0.5 * RigidLatticeSolver.DY[d];
            center[3 * d + 2] = 0.5 + 0.5 * RigidLatticeSolver.DZ[d];
        }
        final VoxelShape shape;
        try {
            // Taken against an empty getter at the origin, so the shape depends only on the state.
            // This is what makes caching it per state hold.
            shape = state.getCollisionShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
        } catch (final RuntimeException e) {
            return new Geometry(null, 1.0, area, center, centroid);
        }
        if (shape.isEmpty()) return new Geometry(null, 1.0, area, center, centroid);
        final AABB bounds = shape.bounds();
        final double[] mn = {bounds.minX, bounds.minY, bounds.minZ};
        final double[] mx = {bounds.maxX, bounds.maxY, bounds.maxZ};
        final double[] vsum = new double[4]; // sum(volume * centroid), total volume
        final double[] fa = new double[6];
        final double[] fc = new double[18];
        shape.forAllBoxes((x0, y0, z0, x1, y1, z1) -> {
            final double[] bmn = {x0, y0, z0};
            final double[] bmx = {x1, y1, z1};
            final double v = (x1 - x0) * (y1 - y0) * (z1 - z0);
            for (int i = 0; i < 3; i++) vsum[i] += v * (bmn[i] + bmx[i]) * 0.5;
            vsum[3] += v;
            for (int d = 0; d < 6; d++) {
                final int axis = d / 2;
                // Even d is the positive side of axis d / 2, matching the solver's face order +X,
                // -X, +Y, -Y, +Z, -Z.
                final boolean up = d % 2 == 0;
                final double face = up ? bmx[axis] : bmn[axis];
                final double hullFace = up ? mx[axis] : mn[axis];
                // Only box faces lying on the bounding box's face count. An inner step of the
                // shape adds no area in that direction.
                if (Math.abs(face - hullFace) > 1e-7) continue;
                final int u = (axis + 1) % 3;
                final int v2 = (axis + 2) % 3;
                final double a = (bmx[u] - bmn[u]) * (bmx[v2] - bmn[v2]);
                fa[d] += a;
                // Area-weighted coordinates; they are divided by the total area below to give the
                // face centre.
                fc[3 * d + axis] += a * face;
                fc[3 * d + u] += a * (bmn[u] + bmx[u]) * 0.5;
                fc[3 * d + v2] += a * (bmn[v2] + bmx[v2]) * 0.5;
            }
        });
        if (vsum[3] > 1e-9) {
            for (int i = 0; i < 3; i++) centroid[i] = vsum[i] / vsum[3];
        }
        for (int d = 0; d < 6; d++) {
            if (fa[d] <= 1e-9) continue;
            // A bottom slab's side face gets area 1 × 0.5 = 0.5, centred at half its height.
            area[d] = Math.min(1.0, fa[d]); // clamp float drift off a covering slab's 1.0
            for (int i = 0; i < 3; i++) center[3 * d + i] = fc[3 * d + i] / fa[d];
        }
        // The volume is clamped to [0.01, 1] so a thin shape still carries some weight in its
        // links and ground spring.
        return new Geometry(bounds, Mth.clamp(vsum[3], 0.01, 1.0), area, center, centroid);
    }

    /** Computes the crush depth of every block in the ship (arrays are index-aligned).
     * {@code wetFace[i][d]} tells whether block {@code i} has an exposed face in
     * direction {@code d}. */
    public static float[] crushDepths(
            final int n,
            final int[] x,
            final int[] y,
            final int[] z,
            final Material[] materials,
            final Long2IntOpenHashMap index,
            final boolean[][] wetFace,
            final double wallThickness) {
        // Blocks the caller until the pool finishes. No warm start is possible here.
        return POOL.submit(() -> solve(n, x, y, z, materials, index, wetFace, wallThickness, null)).join().depths();
    }

    /**
     * Computes the crush depth of every block for a hull at a known pose (arrays are
     * index-aligned). {@code faceClass[6 * i + d]} is the class of block {@code i}'s face in
     * direction {@code d}: 0 = neighbour is a hull block or inside the ship, 1 = outside the
     * ship, 2 = water or lava; every non-zero class is an exposed (wet) face.
     *
     * <p>The lattice gives each block the water head it withstands. With a pose, that head is
     * turned into the depth of the hull's centre at which the block fails: a block lying
     * lower than the centre (in the world, after {@code world}) carries more water than the
     * centre and fails sooner, a higher one later. Without a pose or a finite
     * {@code surfaceY}, the plain heads are returned.
     *
     * <p>{@code existingSolver}, when not null, must come from an earlier solve of the same
     * structure (same blocks and exposed faces, as on a warm refresh); it is reused instead of
     * building a new solver. The solver used is returned with the depths.
     */
    public static SolveResult solveHull(
            final int n,
            final int[] x,
            final int[] y,
            final int[] z,
            final Material[] materials,
            final Long2IntOpenHashMap index,
            final byte[] faceClass,
            final double surfaceY,
            final Matrix4d world,
            final double wallThickness,
            final RigidLatticeSolver existingSolver) {
        final boolean[][] wetFace = new boolean[n][6];
        for (int i = 0; i < n; i++) {
            // Both class 1 (outside) and class 2 (water or lava) load the face alike.
            for (int d = 0; d < 6; d++) wetFace[i][d] = faceClass[6 * i + d] != 0;
        }
        final SolveResult result = POOL.submit(
                () -> solve(n, x, y, z, materials, index, wetFace, wallThickness, existingSolver)).join();
        if (world == null || !Double.isFinite(surfaceY)) return result;

        // World height of every block's centroid, and the volume-weighted centre of the hull.
        final double[] worldY = new double[n];
        final Vector3d probe = new Vector3d();
        double weighted = 0, volume = 0;
        for (int i = 0; i < n; i++) {
            final Geometry g = materials[i].geometry();
            worldY[i] = world.transformPosition(probe.set(
                    x[i] + g.centroid()[0], y[i] + g.centroid()[1], z[i] + g.centroid()[2])).y;
            weighted += g.volume() * worldY[i];
            volume += g.volume();
        }
        if (volume <= 0) return result;
        // Example: surfaceY 60 with the hull centre at Y 40 gives centreDepth 20. A block at Y 36
        // has head 24, so its depth drops by 4.
        final double centreDepth = surfaceY - weighted / volume;
        // The returned result's own array is rewritten, so the caller gets the pose-adjusted
        // depths.
        final float[] depths = result.depths();
        for (int i = 0; i < n; i++) {
            // Capped blocks keep UNBREAKABLE rather than being shifted off it.
            if (depths[i] >= UNBREAKABLE) continue;
            final double head = surfaceY - worldY[i]; // water over the block at this pose
            depths[i] = (float) Math.max(0.0, depths[i] - (head - centreDepth));
        }
        return result;
    }

    private static SolveResult solve(
            final int n,
            final int[] x,
            final int[] y,
            final int[] z,
            final Material[] materials,
            final Long2IntOpenHashMap index,
            final boolean[][] wetFace,
            final double wallThickness,
            final RigidLatticeSolver existingSolver) {
        // Build the lattice: neighbour links, their stiffness and each block's limit.
        final int[][] adjacency = new int[n][26];
        final double[][] conductance = new double[n][26];
        final double[] eCap = new double[n];

        for (int i = 0; i < n; i++) {
            final Material a = materials[i];
            double grainSum = 0;
            int through = 0;
            for (int d = 0; d < 26; d++) {
                final int dx = RigidLatticeSolver.DX[d], dy = RigidLatticeSolver.DY[d], dz = RigidLatticeSolver.DZ[d];
                // index must return a negative default for absent positions; with the map's usual
                // default of 0, every missing neighbour would link to block 0.
                int j = index.get(BlockPos.asLong(x[i] + dx, y[i] + dy, z[i] + dz));
                // A face neighbour only counts as a joint when both shapes reach the
                // shared face in this direction.
                if (j >= 0 && !touches(a, materials[j], d)) j = -1;
                adjacency[i][d] = j;
                if (j >= 0) {
                    final Material b = materials[j];
                    // Combine both sides' grain-weighted stiffness in series.
                    final double ea = a.stiffness() * grain(a, dx, dy, dz);
                    final double eb = b.stiffness() * grain(b, -dx, -dy, -dz);
                    // Harmonic mean of the two sides. For example, ea = 10 and eb = 30 gives
                    // 2·300/40 = 15. The tiny term keeps the division defined if both are zero.
                    final double joint = 2.0 * ea * eb / (ea + eb + 1.0e-30);
                    // Weighted by the mean volume of the two shapes and the inverse link length.
                    final double volume = 0.5 * (a.geometry().volume() + b.geometry().volume());
                    conductance[i][d] = joint * volume * RigidLatticeSolver.INV_DIST[d];
                    // Only face joints feed the grain factor; edge and corner links do not.
                    if (d < 6) {
                        grainSum += grain(a, dx, dy, dz);
                        through++;
                    }
                }
            }
            // A block with no face joints uses a neutral factor of 1.
            final double grainFactor = through > 0 ? grainSum / through : 1.0;
            // Brittle blocks fail at their tensile strength, others at yield scaled by the
            // average grain factor over their face joints.
            eCap[i] = a.brittle()
                    ? a.tensile()
                    : a.yield() * Math.max(grainFactor, 0.05);
        }

        // A solver from an earlier solve of the same structure already holds this lattice.
        final RigidLatticeSolver solver = existingSolver != null
                ? existingSolver
                : new RigidLatticeSolver(n, x, y, z, materials, eCap, adjacency, conductance, wetFace);
        final double[] strain = solver.strainReserves();

        final float[] crush = new float[n];
        final double depthScale = wallThickness * wallThickness;
        for (int i = 0; i < n; i++) {
            // With no solution the reserve is infinite, which the cap below turns into UNBREAKABLE
            // for blocks with a positive limit.
            final double reserve = strain == null ? Double.POSITIVE_INFINITY : strain[i];
            // Example: reserve 1, eCap 2e8 and wall thickness 1 give sqrt(2e8 · 5.06e-6) =
            // sqrt(1012) ≈ 31.8.
            crush[i] = (float) Math.min(UNBREAKABLE, Math.sqrt(reserve * eCap[i] * REFERENCE_DEPTH_PER_PASCAL) * depthScale);
        }
        return new SolveResult(crush, solver);
    }

    /**
     * Whether two face neighbours meet: along direction {@code d} the first shape must
     * reach the shared face and the second must reach back to it. Edge and corner links,
     * and shapes without bounds, always count.
     */
    private static boolean touches(final Material first, final Material second, final int d) {
        final AABB a = first.geometry().bounds();
        final AABB b = second.geometry().bounds();
        // Offsets d ≥ 6 are edges and corners. Null bounds come from the unit-cube fallback.
        if (d >= 6 || a == null || b == null) return true;
        final Direction.Axis axis = Direction.Axis.VALUES[d / 2];
        final double tol = 1.0e-9;
        if (d % 2 == 0) {
            // The second shape's coordinates are shifted by one block into the first's frame.
            // Example for +X: the first must reach x = 1 and the second start at its own x = 0. A
            // second shape starting at 0.5 fails.
            return a.max(axis) + tol >= 1.0 + b.min(axis);
        }
        return a.min(axis) - tol <= b.max(axis) - 1.0;
    }

    /** Grain factor along a bond: the along-grain and across-grain values blended by how
     * closely the bond follows the grain axis. Materials without grain return 1. */
    private static double grain(final Material mat, final int dx, final int dy, final int dz) {
        if (mat.grainAxis() == null || mat.grain() == null) return 1.0;
        final double along = switch (mat.grainAxis()) {
            case X -> Math.abs(dx);
            case Y -> Math.abs(dy);
            case Z -> Math.abs(dz);
        };
        // t is the share of the bond along the grain. A face bond along the grain gives 1; an edge
        // bond with one along-grain step gives 1/√2 ≈ 0.707.
        final double t = along / Math.sqrt(dx * dx + dy * dy + dz * dz);
        return mat.grain()[0] * t + mat.grain()[1] * (1.0 - t);
    }

    /** Low-priority daemon pool using half the available processors. */
    private static final ForkJoinPool POOL = new ForkJoinPool(
            Math.max(1, Runtime.getRuntime().availableProcessors() / 2),
            pool -> {
                final ForkJoinWorkerThread t =
                        ForkJoinPool.defaultForkJoinWorkerThreadFactory.newThread(pool);
                t.setName("Deep Seas hull solver " + t.getPoolIndex());
                t.setDaemon(true);
                t.setPriority(Thread.MIN_PRIORITY);
                return t;
            },
            null,
            false);
}
