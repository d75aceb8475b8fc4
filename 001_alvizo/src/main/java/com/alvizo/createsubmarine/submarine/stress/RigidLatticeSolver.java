package com.alvizo.createsubmarine.submarine.stress;

/**
 * Solves the hull lattice under a unit water load. Every exposed face pushes on its block with its area;
 * each block holds part of its load against its own material (a spring of {@link #GROUND} times its
 * stiffness and volume) and hands the rest to its neighbours through the link conductances. The share a
 * block ends up holding, against the strain its material takes before failing, gives the strain reserve
 * that {@link RealisticHull} turns into a crush depth.
 *
 * <p>The solution depends only on the lattice, so a solver kept from an earlier solve of the same structure
 * answers again without iterating.
 */
public class RigidLatticeSolver {

    /** Neighbour offsets: the 6 faces (+X, -X, +Y, -Y, +Z, -Z), then the 12 edges and the 8 corners. */
    static final int[] DX = new int[26];
    static final int[] DY = new int[26];
    static final int[] DZ = new int[26];
    /** Inverse length of each neighbour link. */
    static final double[] INV_DIST = new double[26];

    static {
        // Face order matters: code elsewhere takes d / 2 as the axis and even d as its positive
        // side.
        int[][] faces = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};
        int d = 0;
        for (int[] f : faces) {
            DX[d] = f[0];
            DY[d] = f[1];
            DZ[d++] = f[2];
        }
        // Edges (taxicab 2) fill indices 6–17 and corners (taxicab 3) fill 18–25, so d < 6 always
        // means a face.
        for (int taxicab = 2; taxicab <= 3; taxicab++) {
            for (int x = -1; x <= 1; x++)
                for (int y = -1; y <= 1; y++)
                    for (int z = -1; z <= 1; z++) {
                        if (Math.abs(x) + Math.abs(y) + Math.abs(z) != taxicab) continue;
                        DX[d] = x;
                        DY[d] = y;
                        DZ[d++] = z;
                    }
        }
        // Gives 1 for faces, 1/√2 ≈ 0.707 for edges and 1/√3 ≈ 0.577 for corners.
        for (int i = 0; i < 26; i++) INV_DIST[i] = 1.0 / Math.sqrt(DX[i] * DX[i] + DY[i] * DY[i] + DZ[i] * DZ[i]);
    }

    /** Share of a block's stiffness that holds against its own load. */
    private static final double GROUND = 0.05;
    private static final int MAX_SWEEPS = 5000;
    private static final double TOLERANCE = 1.0e-10;

    private final int n;
    private final RealisticHull.Material[] materials;
    private final double[] eCap;
    private final int[][] adjacency;
    private final double[][] conductance;
    private final boolean[][] wetFace;
    private double[] solved;

    public RigidLatticeSolver(int n, int[] x, int[] y, int[] z, RealisticHull.Material[] materials, double[] eCap,
            int[][] adjacency, double[][] conductance, boolean[][] wetFace) {
        this.n = n;
        this.materials = materials;
        this.eCap = eCap;
        this.adjacency = adjacency;
        this.conductance = conductance;
        this.wetFace = wetFace;
    }

    /** Per block, the strain it can still take per unit of load share; null when the lattice can't be solved. */
    public double[] strainReserves() {
        // The cached answer is returned as a copy so callers cannot change it. Later calls never
        // iterate.
        if (solved != null) return solved.clone();
        if (n == 0) return null;
        double[] load = new double[n];
        double[] ground = new double[n];
        double[] diagonal = new double[n];
        for (int i = 0; i < n; i++) {
            double[] area = materials[i].geometry().faceArea();
            for (int d = 0; d < 6; d++) if (wetFace[i][d]) load[i] += area[d];
            // With stiffness at least 1 and volume at least 0.01, ground and so the diagonal stay
            // positive.
            ground[i] = GROUND * materials[i].stiffness() * materials[i].geometry().volume();
            diagonal[i] = ground[i];
            for (int d = 0; d < 26; d++) if (adjacency[i][d] >= 0) diagonal[i] += conductance[i][d];
        }
        // Gauss-Seidel on (ground + links) u = load.
        double[] u = new double[n];
        // Gauss-Seidel: u[j] values updated earlier in a sweep are used at once. It stops at a
        // relative change of 1e-10 or after 5000 sweeps, and the result is used either way.
        for (int sweep = 0; sweep < MAX_SWEEPS; sweep++) {
            double change = 0, size = 0;
            for (int i = 0; i < n; i++) {
                double sum = load[i];
                for (int d = 0; d < 26; d++) {
                    int j = adjacency[i][d];
                    if (j >= 0) sum += conductance[i][d] * u[j];
                }
                double next = sum / diagonal[i];
                change = Math.max(change, Math.abs(next - u[i]));
                size = Math.max(size, Math.abs(next));
                u[i] = next;
            }
            // With no wet faces u stays 0; change 0 ≤ 0 ends after one sweep.
            if (change <= TOLERANCE * size) break;
        }
        double[] reserve = new double[n];
        for (int i = 0; i < n; i++) {
            double held = ground[i] * u[i];
            // One non-finite value fails the whole lattice.
            if (!Double.isFinite(held)) return null;
            // Failure strain over held load. Example: eCap 2e8 and stiffness 2e11 give 1e-3; with
            // held 0.5 the reserve is 2e-3. An unloaded block never fails.
            reserve[i] = held <= 0 ? Double.POSITIVE_INFINITY : eCap[i] / materials[i].stiffness() / held;
        }
        solved = reserve;
        return reserve.clone();
    }
}
