/*
 * Tests Board and SearchEngine directly: FEN round trips, the rules for each piece, refusal of
 * moves that expose the own king, mate detection, perpetual-check scoring with and without
 * setIrreversible, and a timed search. Moves are written as file-letter and rank-digit pairs, and
 * move converts them into Board squares.
 */
package com.quaretra.canju.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EngineTest {
    private static final String MATE_IN_ONE = "3k5/9/9/9/9/9/9/9/R8/4K4 w";
    private final Board board = new Board();

    /** "a0b1": files a..i, ranks 0..9 from red's side. */
    private static int move(String m) {
        // Rank 0 is red's back row at y = 12, so "e0" becomes toSquare(7, 12) = 199.
        return Board.encodeMove(Board.toSquare(m.charAt(0) - 'a' + 3, 12 - (m.charAt(1) - '0')),
                Board.toSquare(m.charAt(2) - 'a' + 3, 12 - (m.charAt(3) - '0')));
    }

    private void assertRules(String fen, String legal, String illegal) {
        board.fromFen(fen);
        for (String m : legal.split(" ")) {
            assertTrue(m, board.isLegalMove(move(m)));
        }
        for (String m : illegal.split(" ")) {
            assertFalse(m, board.isLegalMove(move(m)));
        }
    }

    private void play(String moves) {
        for (String m : moves.split(" ")) {
            assertTrue(m, board.makeMove(move(m)));
        }
    }

    @Test
    public void fenRoundTripAndStartPositions() {
        for (String fen : Board.startFens) {
            board.fromFen(fen);
            assertEquals(fen, board.toFen());
            assertFalse(board.isMate() || board.inCheck());
        }
        board.fromFen("3k5/9/9/9/9/9/9/9/4p4/4K4 b");
        assertEquals(1, board.side);
    }

    /**
     * In the first position, b0a2 fails because a pawn stands on the knight's leg b1, e2c4 because
     * the bishop's eye d3 is filled, g4e6 because it crosses the river, and d9d8 because it moves
     * a black piece on red's turn. In the second, b2b9 jumps the screen on b7 to take the knight,
     * while b2b8 would land on an empty square past it.
     */
    @Test
    public void pieceRules() {
        // king and advisor in the palace, knight leg, bishop eye and river, pawns before and across the river
        assertRules("3k5/9/9/9/2P6/6B2/3P5/3AB4/1P7/1N3K3 w",
                "f0f1 d2e1 b0d1 e2g0 g4i2 d3d4 c5b5 c5c6",
                "f0g0 d2c3 b0a2 e2c4 g4e6 e2g4 d3c3 c5c4 d9d8");
        // rook sliding, cannon moving and capturing over exactly one screen
        assertRules("1n1rk4/9/1p7/9/p3C4/9/9/1C7/9/R3K4 w",
                "a0a4 a0a5 b2b6 b2b9", "a0a6 a0b1 b2b7 b2b8");
    }

    @Test
    public void makeMoveRefusesExposingTheOwnKing() {
        board.fromFen("1n1rk4/9/1p7/9/p3C4/9/9/1C7/9/R3K4 w");
        // e5d5 would leave the kings facing each other on the e-file, and e0d0 steps onto the
        // black rook's file; both refusals leave the FEN untouched.
        assertFalse(board.makeMove(move("e5d5")));
        assertFalse(board.makeMove(move("e0d0")));
        assertEquals("1n1rk4/9/1p7/9/p3C4/9/9/1C7/9/R3K4 w", board.toFen());
        assertTrue(board.makeMove(move("e0f0")));
        assertEquals(1, board.side);
    }

    @Test
    public void mate() {
        board.fromFen(MATE_IN_ONE);
        assertFalse(board.isMate());
        play("a1d1");
        assertTrue(board.inCheck());
        assertTrue(board.isMate());
    }

    @Test
    public void perpetualCheckLosesForTheChecker() {
        board.fromFen("3k5/9/9/9/9/9/9/9/9/R4K3 w");
        play("a0a9 d9d8 a9a8 d8d9");
        assertEquals(0, board.repetitionStatus(1));
        // a8a9 brings back the position after a0a9 with black to move. Every red move in the cycle
        // gave check, so black, the side to move, scores +BAN.
        play("a8a9");
        assertTrue(board.repetitionValue(board.repetitionStatus(1)) > 9800);

        board.fromFen("3k5/9/9/9/9/9/9/9/9/R4K3 w");
        play("a0a9 d9d8");
        // The reset forgets the first occurrence, so the same cycle no longer counts as a
        // repetition.
        board.setIrreversible();
        assertEquals(0, board.moveCount);
        play("a9a8 d8d9 a8a9");
        assertEquals(0, board.repetitionStatus(1));
    }

    @Test
    public void searchFindsMateInOne() {
        board.fromFen(MATE_IN_ONE);
        SearchEngine engine = new SearchEngine(board, 16);
        engine.prepareSearch();
        int mv = engine.searchMain(100);
        assertEquals(MATE_IN_ONE, board.toFen());
        assertEquals(move("a1d1"), mv);
    }
}
