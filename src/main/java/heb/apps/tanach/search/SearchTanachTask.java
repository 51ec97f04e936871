/*
 * Scans every pasuk of every book on a background thread and reports progress and matches to a
 * listener. startSearch normalizes the query and starts a new thread running run(), which parses
 * each book, checks each cleaned pasuk with PasukMatcher, and builds highlighted result text with
 * SearchResultTextBuilder. Every listener callback is posted through a Handler, so it runs on the
 * thread that constructed the task, not on the worker. The volatile flags are shared between the
 * caller and the worker: stopSearching sets flag_stop, and the worker clears both flags when it
 * ends.
 */
package heb.apps.tanach.search;

import android.content.Context;
import android.os.Handler;

import heb.apps.tanach.NikudManager;
import heb.apps.tanach.xml.BookElement;
import heb.apps.tanach.xml.BookXmlParser;
import heb.apps.tanach.xml.ChapElement;
import heb.apps.tanach.xml.ChapId;
import heb.apps.tanach.xml.PasukId;
import heb.apps.tanach.xml.TanachFileExplorer;

import java.io.InputStream;

/**
 * The task search in tanach
 */
public class SearchTanachTask implements Runnable {
    /**
     * Made with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the task, and every posted callback runs there.
     */
    private Handler handler = new Handler();
    private Thread thread;
    private PasukMatcher pasukMatcher;
    private String searchText;
    private SearchOption searchOption;
    private volatile boolean isSearching;
    /**
     * May stay null; each post checks it first.
     */
    private SearchTanachListener stl = null;
    private volatile boolean flag_stop;
    private Context context;
    private SearchResultTextBuilder srtb;

    /** Constructor */
    public SearchTanachTask(Context context) {
        this.context = context;
        srtb = new SearchResultTextBuilder(context);
        searchText = null;
        searchOption = SearchOption.ONLY_SOME_EXPRESSION;
        // The matcher must hold the same option as searchOption; setSearchOption updates both.
        pasukMatcher = new PasukMatcher(searchOption);
        flag_stop = false;
        isSearching = false;
    }

    /** Start searching for the search text */
    public void startSearch(String searchText) {
        this.searchText = searchText;
        isSearching = true;
        flag_stop = false;
        // The query is trimmed and stripped of nikud, just like each pasuk below, so matching and
        // highlight offsets compare plain letters.
        this.searchText = this.searchText.trim();
        this.searchText = NikudManager.removeNikud(this.searchText);

        // Every call starts a fresh thread; this method does not stop one that is already running.
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        BookElement bookElement;
        ChapElement chapElement;
        InputStream bookIS;

        int numOfBooks = TanachFileExplorer.getNumOfBooks();
        for(int bookIndex=0 ; bookIndex<numOfBooks ; bookIndex++) {
            // open the book
            bookIS = TanachFileExplorer.openBookInputStream(context, bookIndex);
            bookElement = new BookXmlParser(bookIS).parseBookElement();

            int numOfChaps = bookElement.getNumOfChaps();
            for(int chapIndex=0 ; chapIndex<numOfChaps ; chapIndex++) {
                chapElement = bookElement.getChapElement(chapIndex);
                final ChapId chapId = new ChapId(bookIndex, chapIndex);
                final String formatChap = chapElement.getChapName();

                if (stl != null) {
                    // Posted once per chapter, before that chapter's psukim are scanned.
                    handler.post(new Runnable() {
                        public void run() {
                            stl.onSearchLocationChanged(chapId, formatChap);
                        }
                    });
                }

                int numOfPsukim = chapElement.getNumOfPsukim();
                for(int pssukIndex=0 ; pssukIndex<numOfPsukim ; pssukIndex++) {
                    String pasukText = chapElement.getPasukElement(pssukIndex).getText();

                    // The brackets and nikud are removed and the text is trimmed, so the shown
                    // result text is this stripped form and its highlight offsets refer to it.
                    pasukText = pasukText.replace("[", "");
                    pasukText = pasukText.replace("]", "");
                    pasukText = NikudManager.removeNikud(pasukText);
                    pasukText = pasukText.trim();

                    if (pasukMatcher.matchPasuk(searchText, pasukText)) {
                        final PasukId pasukId = new PasukId(chapId, pssukIndex);
                        // Built on the worker thread; the final locals are captured by the posted
                        // Runnable.
                        final CharSequence text = srtb.buildSearchResultText(searchText, pasukText, searchOption);
                        final SearchResult sr = new SearchResult(text, pasukId);

                        if (stl != null) {
                            handler.post(new Runnable() {
                                public void run() {
                                    stl.onFoundText(sr);
                                }
                            });
                        }
                    }

                    // Checked only after a pasuk is matched, so the current pasuk is still
                    // reported. It then clears both flags and posts onSearchStoped instead of
                    // onSearchFinished.
                    if (flag_stop) {
                        isSearching = false;
                        flag_stop = false;
                        if (stl != null) {
                            handler.post(new Runnable() {
                                public void run() {
                                    stl.onSearchStoped();
                                }
                            });
                        }
                        return;
                    }
                }
            }
        }

        // Reached only after all books are scanned; a stop that arrives after the last check is
        // dropped here and onSearchFinished is posted.
        isSearching = false;
        flag_stop = false;
        if (stl != null) {
            handler.post(new Runnable() {
                public void run() {
                    stl.onSearchFinished();
                }
            });
        }
    }

    /** The {@link SearchOption} used in the search */
    public SearchOption getSearchOption() {
        return searchOption;
    }

    /** Set the {@link SearchOption} for next searches */
    public void setSearchOption(SearchOption searchOption) {
        this.searchOption = searchOption;
        pasukMatcher.setSearchOption(searchOption);
    }

    /** Set a listener for search events */
    public void setSearchTanachListener(SearchTanachListener stl) {
        this.stl = stl;
    }
    
    /** Stop searching */
    public void stopSearching() {
        // Only raises the flag; the worker notices it after its current pasuk, and onSearchStoped
        // arrives later through the handler.
        flag_stop = true;
    }
    
    /** return true if searching in tanach */
    public boolean isSearching() {
        return isSearching;
    }
    
    /**
     * Listener for searching in Tanach
     */
    public interface SearchTanachListener {
        /** called when search is started from another location in Tanach */
        void onSearchLocationChanged(ChapId chapId, String formatChap);

        /** called when a search result found */
        void onFoundText(SearchResult sr);

        /** called when the search finished successfully */
        void onSearchFinished();

        /** called when the searching stopped successfully */
        void onSearchStoped();
    }


}
