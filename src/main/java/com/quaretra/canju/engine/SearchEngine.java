/*
 * Picks a move for the side to move by negamax alpha-beta, deepening one ply at a time until the
 * deadline passes or a mate score appears. search makes and undoes each move on the shared Board,
 * so the position is left as it was found. It reuses per-ply move and score arrays and a table of
 * best moves. It reads that table to order moves and writes it only at nodes that still have depth
 * left; prepareSearch empties it.
 */
package com.quaretra.canju.engine;

import java.util.Arrays;

/**
 * Iterative deepening alpha-beta on a Board, with a capture search at the leaves (all moves while
 * in check). The transposition table keeps the best move found for a position to try it first.
 */
public class SearchEngine {
    static final int MATE = 10000, BAN = 9900, MAX_PLY = 64;
    private final Board board;
    private final long[] hashKeys;
    private final int[] hashMoves;
    private final int[][] moves = new int[MAX_PLY + 1][128], scores = new int[MAX_PLY + 1][128];
    private long deadline;
    private int rootDepth, bestMove;
    private boolean stopped;

    public SearchEngine(Board board, int hashLevel) {
        this.board = board;
        hashKeys = new long[1 << hashLevel];
        hashMoves = new int[1 << hashLevel];
    }

    public void prepareSearch() {
        Arrays.fill(hashKeys, 0);
        Arrays.fill(hashMoves, 0);
    }

    /** The best move for the side to move, searching deeper until millis have passed. */
    public int searchMain(int millis) {
        deadline = System.currentTimeMillis() + millis;
        stopped = false;
        bestMove = 0;
        // The deadline is checked only from depth 2, so depth 1 always finishes and a move is
        // found whenever one is legal; with no legal move, bestMove stays 0.
        for (rootDepth = 1; rootDepth <= MAX_PLY && !stopped; rootDepth++) {
            int value = search(-MATE, MATE, rootDepth, 0);
            // Only mate scores pass BAN. A mate at ply p scores p - MATE, so a mate in one returns
            // 9999 at the root and ends the deepening.
            if (value > BAN || value < -BAN) {
                break;
            }
        }
        return bestMove;
    }

    private int search(int alpha, int beta, int depth, int ply) {
        if (ply > 0) {
            int status = board.repetitionStatus(1);
            if (status > 0) {
                return board.repetitionValue(status);
            }
        }
        boolean check = board.inCheck(), quiet = depth <= 0 && !check;
        // Standing pat in the capture search; otherwise no legal move means a loss.
        int best = quiet || ply == MAX_PLY ? board.evaluate() : ply - MATE;
        if (best >= beta || ply == MAX_PLY) {
            return best;
        }
        alpha = Math.max(alpha, best);
        // The low hashLevel bits of key pick the slot, and a stored move is used only on an exact
        // key match.
        int slot = (int) board.key & (hashKeys.length - 1), hashMove = 0, found = 0;
        if (hashKeys[slot] == board.key) {
            hashMove = hashMoves[slot];
        }
        int[] mvs = moves[ply], order = scores[ply];
        int n = board.generateAll(mvs);
        for (int i = 0; i < n; i++) {
            int victim = board.squares[Board.moveDst(mvs[i])];
            // The hash move comes first, then captures by victim value (taking a rook scores 101,
            // a pawn 11), then quiet moves at 0.
            order[i] = mvs[i] == hashMove ? 1 << 30
                    : victim != 0 ? 1 + Board.VALUES[victim & 7] : 0;
        }
        for (int i = 0; i < n; i++) {
            // Selection sort as it goes: the best remaining move next.
            int top = i;
            for (int j = i + 1; j < n; j++) {
                if (order[j] > order[top]) {
                    top = j;
                }
            }
            int mv = mvs[top];
            mvs[top] = mvs[i];
            order[top] = order[i];
            if (quiet && board.squares[Board.moveDst(mv)] == 0 || !board.makeMove(mv)) {
                continue;
            }
            int value = -search(-beta, -alpha, depth - 1, ply + 1);
            board.undoMakeMove();
            stopped |= rootDepth > 1 && System.currentTimeMillis() > deadline;
            if (stopped) {
                // A subtree's value is dropped if the deadline passed during it, so bestMove
                // changes only after a root move's search has completed.
                return best;
            }
            if (value > best) {
                best = value;
                found = mv;
                if (ply == 0) {
                    bestMove = mv;
                }
                if (value >= beta) {
                    break;
                }
                alpha = Math.max(alpha, value);
            }
        }
        if (found != 0 && depth > 0) {
            hashKeys[slot] = board.key;
            hashMoves[slot] = found;
        }
        return best;
    }
}
