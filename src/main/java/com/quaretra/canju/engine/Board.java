/*
 * Holds a xiangqi position in a 16x16 mailbox, with an incrementally kept Zobrist key and per-side
 * material, and generates, plays and takes back moves. generate and generateAll ignore the safety
 * of the mover's own king. makeMove plays a move and takes it back if it leaves that king
 * attacked; otherwise it records per-ply history that undoMakeMove, inCheck, captured and
 * repetitionStatus read. fromFen and setIrreversible reset that history to slot 0. SearchEngine
 * scores positions through evaluate and repetitionValue.
 */
package com.quaretra.canju.engine;

import java.util.Random;

/**
 * A xiangqi position: files x 3..11, ranks y 3..12 of a 16x16 layout, black at the top.
 */
public class Board {
    public static final String[] startFens = {
        "4ka3/4a4/9/9/9/9/9/9/9/4K1R2 w",
        "3k5/4a4/4ba3/9/9/9/9/9/9/4K1R2 w",
        "3ak4/4a4/9/9/9/9/4P4/9/9/3K2N2 w",
    };
    /**
     * Indexed by piece type pc & 7 in FEN_PIECES order; kings weigh 0, so material sums only the
     * other pieces.
     */
    static final int[] VALUES = {0, 20, 20, 45, 100, 45, 10};
    private static final String FEN_PIECES = "KABNRCP";
    private static final int[] KING_STEPS = {-16, -1, 1, 16}, ADVISOR_STEPS = {-17, -15, 15, 17};
    /**
     * KNIGHT_LEGS[i] is the orthogonal neighbour of the source that KNIGHT_STEPS[i] must pass
     * over. For -33 (two ranks up, one file left) the leg is -16, one rank up.
     */
    private static final int[] KNIGHT_STEPS = {-33, -31, -18, 14, -14, 18, 31, 33};
    private static final int[] KNIGHT_LEGS = {-16, -16, -1, -1, 1, 1, 16, 16};
    /**
     * One key per piece code 0..22 and square, at (pc << 8) + sq; the fixed seed gives the same
     * keys on every run.
     */
    private static final long[] ZOBRIST = new long[23 << 8];
    private static final long SIDE_KEY;

    static {
        Random random = new Random(7);
        for (int i = 0; i < ZOBRIST.length; i++) {
            ZOBRIST[i] = random.nextLong();
        }
        SIDE_KEY = random.nextLong();
    }

    /**
     * 0 for empty, otherwise sideTag(side) + type, so red pieces are 8..14 and black ones 16..22.
     * Because put keeps key in step, key always depends only on these squares and side, however
     * the position was reached.
     */
    public byte[] squares = new byte[256];
    public int side, moveCount;
    long key;
    /**
     * Indexed by pc >> 4, which is 0 for red (and for empty squares, which weigh 0) and 1 for
     * black.
     */
    private final int[] material = new int[2];
    // Per ply since the last irreversible move: the move, what it took, the key after it and
    // whether it gave check.
    private final int[] moves = new int[512], takes = new int[512];
    private final long[] keys = new long[512];
    private final boolean[] checks = new boolean[512];
    private final int[] scratch = new int[128];

    public static int toSquare(int x, int y) {
        return x + (y << 4);
    }

    public static int fileX(int sq) {
        return sq & 15;
    }

    public static int rankY(int sq) {
        return sq >> 4;
    }

    /**
     * Half-turns the board: 254 - (x + 16y) = (14 - x) + 16(15 - y). For example, toSquare(3, 3) =
     * 51 becomes 203 = toSquare(11, 12).
     */
    public static int flipSquare(int sq) {
        return 254 - sq;
    }

    public static int sideTag(int side) {
        return 8 + (side << 3);
    }

    public static int encodeMove(int src, int dst) {
        return src + (dst << 8);
    }

    public static int moveSrc(int mv) {
        return mv & 255;
    }

    public static int moveDst(int mv) {
        return mv >> 8;
    }

    /**
     * The margin of three files and ranks outside the board keeps every square one or two steps
     * past an edge inside the 256-entry array, so generate can test a square before reading it.
     */
    private static boolean inBoard(int sq) {
        int x = sq & 15, y = sq >> 4;
        return x >= 3 && x <= 11 && y >= 3 && y <= 12;
    }

    private static boolean inPalace(int sq) {
        int x = sq & 15, y = sq >> 4;
        return x >= 6 && x <= 8 && (y >= 3 && y <= 5 || y >= 10 && y <= 12);
    }

    private void put(int sq, int pc) {
        int old = squares[sq];
        // The old occupant's key is XORed out and the new one in. When old equals pc the key does
        // not change, so clearing an already empty square costs nothing.
        key ^= ZOBRIST[(old << 8) + sq] ^ ZOBRIST[(pc << 8) + sq];
        material[old >> 4] -= value(old, sq);
        material[pc >> 4] += value(pc, sq);
        squares[sq] = (byte) pc;
    }

    private static int value(int pc, int sq) {
        // A pawn across the river counts double.
        return VALUES[pc & 7] << ((pc & 7) == 6 && crossed(pc, sq) ? 1 : 0);
    }

    private static boolean crossed(int pc, int sq) {
        // Bit 0x80 is set on ranks 8..12, red's half. A red pawn (pc < 16) has crossed on ranks
        // 3..7, and a black pawn on ranks 8..12.
        return (sq & 0x80) == 0 == (pc < 16);
    }

    public void fromFen(String fen) {
        for (int sq = 0; sq < 256; sq++) {
            put(sq, 0);
        }
        int x = 3, y = 3, i = 0;
        // The string needs a space after the board part and a side letter after that space, or
        // charAt throws; any letter but 'b' means red to move.
        for (char c; (c = fen.charAt(i)) != ' '; i++) {
            if (c == '/') {
                x = 3;
                y++;
            } else if (c >= '1' && c <= '9') {
                x += c - '0';
            } else {
                put(toSquare(x++, y), sideTag(Character.isLowerCase(c) ? 1 : 0)
                        + FEN_PIECES.indexOf(Character.toUpperCase(c)));
            }
        }
        // side is flipped only when it differs, so SIDE_KEY is in key exactly while black is to
        // move.
        if ((fen.charAt(i + 1) == 'b' ? 1 : 0) != side) {
            side ^= 1;
            key ^= SIDE_KEY;
        }
        moveCount = 0;
        keys[0] = key;
        takes[0] = 0;
        checks[0] = checked(side);
    }

    public String toFen() {
        StringBuilder fen = new StringBuilder();
        for (int y = 3; y <= 12; y++) {
            int empty = 0;
            for (int x = 3; x <= 11; x++) {
                int pc = squares[toSquare(x, y)];
                if (pc == 0) {
                    empty++;
                    continue;
                }
                if (empty > 0) {
                    fen.append(empty);
                    empty = 0;
                }
                char c = FEN_PIECES.charAt(pc & 7);
                fen.append(pc < 16 ? c : Character.toLowerCase(c));
            }
            if (empty > 0) {
                fen.append(empty);
            }
            fen.append(y < 12 ? '/' : ' ');
        }
        return fen.append(side == 0 ? 'w' : 'b').toString();
    }

    /** Adds to mvs the moves of the piece on src by its rules, none onto its own side. */
    int generate(int src, int[] mvs, int n) {
        int pc = squares[src], tag = pc & 24, type = pc & 7, dst;
        switch (type) {
            case 0:
            case 1:
                for (int step : type == 0 ? KING_STEPS : ADVISOR_STEPS) {
                    if (inPalace(dst = src + step)) {
                        n = add(src, dst, tag, mvs, n);
                    }
                }
                break;
            case 2:
                for (int step : ADVISOR_STEPS) {
                    dst = src + 2 * step;
                    // The target must lie on the same half as the source, and the eye square one
                    // diagonal step away must be empty.
                    if (inBoard(dst) && ((src ^ dst) & 0x80) == 0 && squares[src + step] == 0) {
                        n = add(src, dst, tag, mvs, n);
                    }
                }
                break;
            case 3:
                for (int i = 0; i < 8; i++) {
                    if (inBoard(dst = src + KNIGHT_STEPS[i]) && squares[src + KNIGHT_LEGS[i]] == 0) {
                        n = add(src, dst, tag, mvs, n);
                    }
                }
                break;
            case 4:
            case 5:
                for (int step : KING_STEPS) {
                    for (dst = src + step; inBoard(dst) && squares[dst] == 0; dst += step) {
                        n = add(src, dst, tag, mvs, n);
                    }
                    if (type == 5) {
                        // The cannon captures over exactly one screen.
                        for (dst += step; inBoard(dst) && squares[dst] == 0; dst += step) {
                        }
                    }
                    // For a rook, dst is now the first blocker; for a cannon, it is the first
                    // piece past the screen. add makes it a capture only if it is an enemy piece
                    // on the board.
                    n = add(src, dst, tag, mvs, n);
                }
                break;
            default:
                // Red pawns step up (-16) toward black's end and black pawns step down. They get
                // the sideways steps only once crossed and never move backward.
                n = add(src, src + (tag == 8 ? -16 : 16), tag, mvs, n);
                if (crossed(pc, src)) {
                    n = add(src, src - 1, tag, mvs, add(src, src + 1, tag, mvs, n));
                }
        }
        return n;
    }

    private int add(int src, int dst, int tag, int[] mvs, int n) {
        if (inBoard(dst) && (squares[dst] & tag) == 0) {
            mvs[n++] = encodeMove(src, dst);
        }
        return n;
    }

    /** All moves of the side to move, some of which may leave its king in check. */
    int generateAll(int[] mvs) {
        // mvs must hold every pseudo-legal move; the callers here pass 128 entries.
        int n = 0, tag = sideTag(side);
        for (int sq = 0; sq < 256; sq++) {
            if ((squares[sq] & tag) != 0) {
                n = generate(sq, mvs, n);
            }
        }
        return n;
    }

    public boolean isLegalMove(int mv) {
        int src = moveSrc(mv);
        // Only checks that the move is among its piece's generated moves; a move that exposes the
        // own king is still accepted here and refused by makeMove.
        if ((squares[src] & sideTag(side)) == 0) {
            return false;
        }
        for (int i = generate(src, scratch, 0) - 1; i >= 0; i--) {
            if (scratch[i] == mv) {
                return true;
            }
        }
        return false;
    }

    /** Whether the king of side s is attacked, by a piece or by the other king on an open file. */
    private boolean checked(int s) {
        // If side s has no king, king stays 0, a square no generated move reaches, so the result
        // is false.
        int king = 0, tag = sideTag(1 - s);
        for (int sq = 0; sq < 256; sq++) {
            if (squares[sq] == sideTag(s)) {
                king = sq;
            }
        }
        // Red's king looks up its file and black's looks down it; if the first piece met is the
        // other king, the two kings face each other.
        int step = s == 0 ? -16 : 16, sq = king + step;
        while (inBoard(sq) && squares[sq] == 0) {
            sq += step;
        }
        if (inBoard(sq) && squares[sq] == tag) {
            return true;
        }
        for (sq = 0; sq < 256; sq++) {
            if ((squares[sq] & tag) != 0) {
                for (int i = generate(sq, scratch, 0) - 1; i >= 0; i--) {
                    if (moveDst(scratch[i]) == king) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Plays mv; takes it back and returns false if it leaves the mover's king attacked. */
    public boolean makeMove(int mv) {
        int src = moveSrc(mv), dst = moveDst(mv), taken = squares[dst];
        // dst is written first because put(src, 0) would otherwise lose the moving piece.
        put(dst, squares[src]);
        put(src, 0);
        side ^= 1;
        key ^= SIDE_KEY;
        moveCount++;
        moves[moveCount] = mv;
        takes[moveCount] = taken;
        if (checked(1 - side)) {
            undoMakeMove();
            return false;
        }
        // History is recorded only for kept moves, and checks stores whether the new side to move
        // is in check. At most 511 plies fit between calls to fromFen or setIrreversible.
        keys[moveCount] = key;
        checks[moveCount] = checked(side);
        return true;
    }

    void undoMakeMove() {
        int mv = moves[moveCount];
        put(moveSrc(mv), squares[moveDst(mv)]);
        put(moveDst(mv), takes[moveCount]);
        side ^= 1;
        key ^= SIDE_KEY;
        moveCount--;
    }

    public boolean inCheck() {
        return checks[moveCount];
    }

    public boolean captured() {
        return takes[moveCount] != 0;
    }

    public void setIrreversible() {
        // The current position becomes slot 0 and earlier plies are forgotten, so repetitionStatus
        // and undoMakeMove stop here.
        keys[0] = keys[moveCount];
        takes[0] = takes[moveCount];
        checks[0] = checks[moveCount];
        moveCount = 0;
    }

    public boolean isMate() {
        // True whenever the side to move has no legal move, in check or not; each trial move is
        // undone.
        int[] mvs = new int[128];
        for (int i = generateAll(mvs) - 1; i >= 0; i--) {
            if (makeMove(mvs[i])) {
                undoMakeMove();
                return false;
            }
        }
        return true;
    }

    /**
     * 0 unless the position has come back recur times since the last irreversible move; then 1,
     * plus 2 if every move of the side to move in the cycle gave check, plus 4 if every move of
     * the other side did.
     */
    public int repetitionStatus(int recur) {
        boolean own = false, ownChecks = true, otherChecks = true;
        // The latest ply was the other side's, so plies alternate other, own, other. Keys are
        // compared only after an own ply, at i - 1 = moveCount - 2, -4 and so on, where the same
        // side was to move; recur must be at least 1. Example: after a0a9 d9d8 a9a8 d8d9 a8a9,
        // keys[1] matches at i = 2. Both red moves gave check and neither black move did, so the
        // result is 1 + 4 = 5.
        for (int i = moveCount; i > 0; i--) {
            if (own) {
                ownChecks &= checks[i];
            } else {
                otherChecks &= checks[i];
            }
            own = !own;
            if (!own && keys[i - 1] == key && --recur == 0) {
                return 1 + (ownChecks ? 2 : 0) + (otherChecks ? 4 : 0);
            }
        }
        return 0;
    }

    /** The score of a repetition for the side to move: who checked throughout loses. */
    public int repetitionValue(int status) {
        return ((status & 2) != 0 ? -SearchEngine.BAN : 0) + ((status & 4) != 0 ? SearchEngine.BAN : 0);
    }

    int evaluate() {
        return material[side] - material[1 - side] + 3;
    }
}
