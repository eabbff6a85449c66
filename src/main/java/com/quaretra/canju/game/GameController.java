/*
 * Runs a game between a player and a search engine on one shared Board. Taps arrive in
 * onPlayerMove: a tap on a piece of the side to move selects it, and a later tap elsewhere tries
 * the move. If the game goes on, submitSearch queues run on a single-thread executor, which waits
 * for a redraw, searches, plays the reply and, if the game still goes on, saves history. The
 * volatile thinking flag stays up for the whole search, and while it is up onPlayerMove,
 * startNewGame, loadGame and undoMove do nothing. Callbacks from run fire on the executor thread.
 */
package com.quaretra.canju.game;

import com.quaretra.canju.R;
import com.quaretra.canju.engine.Board;
import com.quaretra.canju.engine.SearchEngine;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameController implements Runnable {
    private final ExecutorService executor;
    private volatile boolean drawDone;
    private volatile boolean thinking = false;
    /**
     * When true, squares pass through Board.flipSquare in drawBoard and onPlayerMove, so the view
     * shows the board turned around.
     */
    private boolean mirrored = false;
    /**
     * pendingMove is the selected square, 0 for none; opponentMove is the last move by either
     * side, highlighted when drawn; difficulty sets the search budget 100 << difficulty, so 0
     * gives 100 and 3 gives 800.
     */
    private int pendingMove, opponentMove, difficulty = 0;
    private String positionKey;
    private Board board = new Board();
    private SearchEngine searcher = new SearchEngine(board, 16);
    private Deque<String> moveHistory = new ArrayDeque<>();
    private GameListener listener;
    private BoardCallback boardView;

    public GameController(BoardCallback boardView) {
        this(boardView, null);
    }

    public GameController(BoardCallback boardView, GameListener listener) {
        this.listener = listener;
        this.boardView = boardView;
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Walks rows 3 to 11 and columns 3 to 12 of the board array, mapping each square to a
     * zero-based view cell, e.g. (3,3) to (0,0) and (11,12) to (8,9).
     */
    public void drawBoard() {
        int pos, row, col;
        byte piece;
        for (int r = 3; r <= 11; r++) {
            for (int c = 3; c <= 12; c++) {
                pos = Board.toSquare(r, c);
                if (mirrored) {
                    pos = Board.flipSquare(pos);
                }
                row = r - 3;
                col = c - 3;
                piece = board.squares[pos];
                if (piece > 0) {
                    boardView.drawPiece(piece, row, col);
                }
                if (pos == pendingMove || pos == Board.moveSrc(opponentMove)
                        || pos == Board.moveDst(opponentMove)) {
                    boardView.highlightCell(row, col);
                }
            }
        }
        // Set last so waitForDraw returns only after every cell has been handed to the view.
        drawDone = true;
    }

    private void clearMark(int pos) {}

    private void waitForDraw() {
        // Cleared before refreshBoard so a flag left from an earlier draw cannot end the wait at
        // once; the loop then polls every 20 ms until drawBoard runs, and an interrupt is only
        // printed.
        drawDone = false;
        boardView.refreshBoard();
        while (!drawDone) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void placeMove(int move) {
        if (mirrored) {
            move = Board.flipSquare(move);
        }
        Board.fileX(move);
        Board.rankY(move);
    }

    public String getPositionKey() {
        return positionKey;
    }

    public void startNewGame(boolean mirrored, int index) {
        if (!thinking) {
            this.mirrored = mirrored;
            // An out-of-range index, such as -1 or startFens.length, falls back to the first start
            // position.
            if (index >= Board.startFens.length || index < 0) {
                index = 0;
            }
            this.positionKey = Board.startFens[index];
            moveHistory.clear();
            resetSearch();
        }
    }

    public void loadGame(boolean mirrored, String key) {
        if (!thinking) {
            this.mirrored = mirrored;
            this.positionKey = key;
            moveHistory.clear();
            resetSearch();
        }
    }

    /**
     * History is pushed only after the computer's reply and holds the position from before the
     * player's move, so one undo takes back both that move and the reply.
     */
    public void undoMove() {
        if (!thinking) {
            String key = popHistory();
            if (key != null) {
                this.positionKey = key;
                resetSearch();
            }
        }
    }

    private boolean isGameOver() {
        return checkResult(-1);
    }

    /**
     * status is -1 after a player move, or the computer's result code after a reply; true means
     * the game ended after sending 8, 9 or 10 and a message.
     */
    private boolean checkResult(int status) {
        int result = 0;
        if (board.isMate()) {
            // status < 0 means the check follows the player's move. Mate then gives status 8 with
            // the win message, otherwise 10 with the loss message.
            result = status >= 0 ? 10 : 8;
            notifyStatus(result);
            showMessage(status < 0 ? R.string.congratulations_you_win
                    : R.string.you_lose_and_try_again);
            return true;
        }
        int distance = board.repetitionStatus(3);
        if (distance > 0) {
            // 有三步重复，判和棋或长将
            int score;
            if (status < 0) {
                // 上次我方走法
                score = board.repetitionValue(distance);
            } else {
                // 上次对方走法
                score = -board.repetitionValue(distance);
            }
            // e.g. 9900 gives status 10, -9900 gives 8, and 0 gives the draw status 9.
            if (score > 9800) {
                result = 10;
            } else if (score < -9800) {
                result = 8;
            } else {
                result = 9;
            }
            notifyStatus(result);
            int resId;
            if (score > 9800) {
                resId = R.string.play_too_long_as_lose;
            } else if (score < -9800) {
                resId = R.string.pc_play_too_long_as_lose;
            } else {
                resId = R.string.standoff_as_draw;
            }
            showMessage(resId);
            return true;
        } else if (board.moveCount > 100) {
            notifyStatus(9);
            showMessage(R.string.both_too_long_as_draw);
            return true;
        }
        // A continuing game reports status and saves history only after the computer's move; after
        // a player move positionKey keeps the position from before it.
        if (status >= 0) {
            notifyStatus(status);
            pushHistory(positionKey);
            this.positionKey = board.toFen();
        }
        return false;
    }

    private void notifyStatus(int status) {
        if (listener != null) {
            listener.onStatus(status);
        }
    }

    private String popHistory() {
        String key;
        if (moveHistory.size() == 0) {
            showMessage(R.string.no_more_histories);
            key = null;
            notifyStatus(1);
        } else {
            // Takes the newest entry, while pushHistory drops the oldest, so the 513th push
            // discards the first saved position.
            key = moveHistory.pollLast();
            notifyStatus(3);
        }
        return key;
    }

    private void pushHistory(String key) {
        if (moveHistory.size() >= 512) {
            moveHistory.poll();
        }
        moveHistory.offer(key);
    }

    private void showMessage(int id) {
        if (listener != null) {
            listener.showMessage(id);
        }
    }

    public void setListener(GameListener listener) {
        this.listener = listener;
    }

    public void setDifficulty(int value) {
        this.difficulty = value;
    }

    /**
     * Sends status 0 for a selection, 1 when makeMove refuses, 2 for a plain move, 4 for a capture
     * and 6 for a check; the computer's reply sends 3, 5 or 7 in the same order.
     */
    public void onPlayerMove(int move) {
        // ignore input while the computer is searching
        if (thinking) {
            return;
        }
        int result = 0, pos = move;
        if (mirrored) {
            pos = Board.flipSquare(pos);
        }
        byte piece = board.squares[pos];
        // A non-zero AND with the side tag means the square holds a piece of the side to move;
        // tapping another own piece just moves the selection.
        if ((piece & Board.sideTag(board.side)) != 0) {
            // select one of player's pieces
            if (pendingMove > 0) {
                placeMove(pendingMove);
            }
            if (opponentMove > 0) {
                clearMark(opponentMove); // clear search result mark
                opponentMove = 0;
            }
            pendingMove = pos;
            placeMove(pos);
            result = 0;
            notifyStatus(result);
            boardView.refreshBoard();
        } else if (pendingMove > 0) {
            // make a move
            move = Board.encodeMove(pendingMove, pos);
            // An illegal target is ignored silently and the selection stays, so the player can tap
            // another square.
            if (!board.isLegalMove(move)) {
                // illegal move
                return;
            } else if (!board.makeMove(move)) {
                result = 1;
                notifyStatus(result);
                return;
            }
            // Check wins over capture, so a capture that gives check reports 6.
            if (board.inCheck()) {
                result = 6;
            } else if (board.captured()) {
                result = 4;
            } else {
                result = 2;
            }
            if (board.captured()) {
                board.setIrreversible();
            }
            // Stored so drawBoard highlights both ends of the player's move until the reply
            // replaces it.
            opponentMove = move;
            pendingMove = 0;
            clearMark(move);
            notifyStatus(result);
            // game over?
            if (!isGameOver()) {
                submitSearch();
            } else {
                boardView.refreshBoard();
            }
        }
    }

    private void resetSearch() {
        board.fromFen(positionKey);
        opponentMove = pendingMove = 0;
        // When mirrored and board.side is 0, the search is queued at once so the computer moves
        // first.
        if (mirrored && board.side == 0) {
            submitSearch();
        } else {
            boardView.refreshBoard();
        }
    }

    private void submitSearch() {
        // Raised before submitting so taps arriving before run starts are already ignored.
        thinking = true;
        executor.submit(this);
    }

    @Override
    public void run() {
        thinking = true;
        if (listener != null) {
            listener.onSearchStarted();
        }
        int previousOpponentMove = opponentMove;
        searcher.prepareSearch();
        // Waits until the player's move is drawn, since the search then holds this thread until it
        // returns.
        waitForDraw();
        opponentMove = searcher.searchMain(100 << difficulty);
        board.makeMove(opponentMove);
        // clear previous search result.
        clearMark(previousOpponentMove);
        clearMark(opponentMove);
        int result = 0;
        if (board.inCheck()) {
            result = 7;
        } else if (board.captured()) {
            result = 5;
        } else {
            result = 3;
        }
        if (board.captured()) {
            board.setIrreversible();
        }
        checkResult(result);
        // Cleared before the final refresh and onSearchFinished, so input is accepted again as
        // soon as the listener is told.
        thinking = false;
        boardView.refreshBoard();
        if (listener != null) {
            listener.onSearchFinished();
        }
    }
}
