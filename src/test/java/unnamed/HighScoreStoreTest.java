/*
 * Deletes the record store so a new HighScoreStore starts empty, then checks that the first load
 * seeds {1, 0, 0}. It also checks that a save is read back by a second store, and finally writes
 * the seed back for the tests that follow.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class HighScoreStoreTest extends GameDriver {

    @Test
    public void firstOpenSeedsOpponentOneThenSavesAndLoads() throws Exception {
        game();
        try {
            RecordStore.deleteRecordStore("MNHSJQ");
        } catch (Exception notThereYet) {
        }
        HighScoreStore store = new HighScoreStore(g);
        assertArrayEquals(new int[] {1, 0, 0}, store.loadScores());
        store.saveScores(4, 2, 1);
        assertArrayEquals(new int[] {4, 2, 1}, new HighScoreStore(g).loadScores());
        store.saveScores(1, 0, 0);
    }
}
