/*
 * setDataSource loads the book into a Reader, downloading it first when given a url. play turns
 * positionMs into a section index and creates the TextToSpeech engine on first use. speakSection
 * reads one section, and speakFrom queues it chunk by chunk: each finished utterance queues the
 * next chunk, and the end of a section starts the next one. A static TaskCompletionSource marks a
 * section's end, and pause cancels it to break the chain. Many MediaPlayer controls here do
 * nothing.
 */
package lib.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.github.mertakdut.BookSection;
import com.github.mertakdut.Reader;
import com.github.mertakdut.exception.OutOfPagesException;
import com.github.mertakdut.exception.ReadingException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

import lib.media.MediaItem;

import rx.subjects.PublishSubject;

/**
 * Reads a book file with Reader and speaks it section by section through TextToSpeech.
 * sectionIndex holds the current section; positions count it in thousands, as if in seconds.
 */
public class TtsPlayer implements MediaPlayerInterface {
    private enum State {
        IDLE, ERROR, INITIALIZED, STARTED,
        PAUSED, PREPARED, STOPPED,
        PLAYBACK_COMPLETED, END
    };

    /**
     * Replaced for each section by speakSection. It is completed with true at the section's end or
     * cancelled by pause.
     */
    static TaskCompletionSource<Boolean> completionSource;

    /**
     * Emits each chunk just before it is queued for speech.
     */
    public static PublishSubject<String> spokenText = PublishSubject.create();
    Reader reader;
    int positionMs;
    long fileLength;
    int sectionIndex;
    TextToSpeech tts;
    static Context appContext;
    /**
     * Index in the current section's text where the last queued chunk ends; the utterance listener
     * resumes speaking from there.
     */
    int chunkEnd;
    private MediaPlayer.OnPreparedListener preparedListener;
    /**
     * Also read inside the engine's onInit callback.
     */
    private volatile State state = State.IDLE;

    // Speaks the text in chunks of about 70 characters, continuing from the end of the previous chunk
    Task<Boolean> speakFrom(final String text, int pos) {
        // An empty section, or reaching the end of the text, completes with true, and speakSection
        // then moves on to the next section.
        if (pos >= text.length()) {
            completionSource.setResult(true);
        }
        else {
            // The listener is installed once per section, at pos 0, and captures that section's
            // text. It fires only for utterances that carry an utterance id, which the map below
            // supplies.
            if (pos == 0)
                tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                                                        @Override
                                                        public void onUtteranceCompleted(String utteranceId) {
                                                            // Once pause has cancelled the task, the chain stops
                                                            // here. A cancelled task already counts as
                                                            // completed, so the setResult call is skipped.
                                                            if (completionSource.getTask().isCancelled()) {
                                                                if (!completionSource.getTask().isCompleted())
                                                                    completionSource.setResult(true);
                                                            }
                                                            else
                                                                speakFrom(text, chunkEnd);
                                                        }
                                                    }
                );

            int usualChunkSize = 70;
            int nextStop;
            // The end is searched for from pos+70: first a period, then a comma, then a space,
            // each tried when the previous one lies past pos+90. Example: pos 0, with the first
            // period at 150 and a comma at 80, gives a chunk of 0 to 80. When fewer than 70
            // characters remain, the rest goes out as one chunk.
            if (pos + usualChunkSize < text.length()) {
                nextStop = text.indexOf(".", pos + usualChunkSize);
                if (nextStop > pos + usualChunkSize + 20)
                    nextStop = text.indexOf(",", pos + usualChunkSize);
                if (nextStop > pos + usualChunkSize + 20)
                    nextStop = text.indexOf(" ", pos + usualChunkSize);
                if (nextStop < 0)
                    nextStop = text.length();
            }
            else {
                nextStop = text.length();
            }

            String chunk = text.substring(pos, nextStop);
            chunkEnd = nextStop;
            HashMap<String, String> map = new HashMap<String, String>();
            // Every chunk gets the id "1"; the listener does not check which id finished.
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "1");
            spokenText.onNext(chunk);
            // QUEUE_ADD appends the chunk after anything still being spoken instead of flushing
            // the queue.
            tts.speak(chunk, TextToSpeech.QUEUE_ADD, map);
            // Kept at the section's position, which play() divides by 1000 to get the section index
            // back, as seekTo and getPosition count it.
            positionMs = sectionIndex * 1000;
        }

        return completionSource.getTask();
    }

    @Override
    public void start() {
        // Does not speak by itself; it only signals readiness to the prepared listener, passing a
        // null player.
        startPlayback();
    }

    @Override
    public void setSpeed(float speed) {
    }

    @Override
    public void setVolume(float volume, float volume2) {

    }

    @Override
    public void seekTo(int ms) {
        // Example: seekTo(5500) selects section 5. If the engine is speaking, pause and play
        // restart speech at the beginning of that section.
        positionMs = ms;
        sectionIndex = ms / 1000;
        if (isPlayWhenReady()) {
            pause();
            play();
        }

    }

    @Override
    public void setWakeMode(Context context, int mode) {

    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener o) {

    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {

    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.preparedListener = onPreparedListener;
    }

    @Override
    public void setDataSource(String uri) {
        reader = new Reader();
        // Caps each section's content at 1000 and includes the text content, which speakSection
        // reads through getSectionTextContent.
        reader.setMaxContentPerSection(1000);
        reader.setIsIncludingTextContent(true);
        try {
            // A book given by its url is read from a downloaded copy.
            if (uri.startsWith("http"))
                uri = download(uri);
            reader.setFullContent(uri);
            File f = new File(uri);
            // The file's size in bytes, which getDuration returns.
            fileLength = f.length();
            state = State.INITIALIZED;
        } catch (ReadingException | IOException e) {
            // The caller (PlayerManager.initMediaPlayer) reports it as the item's error.
            throw new IllegalStateException(e);
        }

    }

    static String download(String url) throws IOException {
        // Every download writes to the same cache file, so a later book replaces the earlier one.
        File file = new File(appContext.getCacheDir(), "book.epub");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        }
        return file.getPath();
    }

    @Override
    public void setMediaItem(MediaItem mediaItem) {

    }

    @Override
    public void setCompletionCallback(CompletionCallback callback) {

    }

    @Override
    public void changeVolume(boolean up) {

    }

    @Override
    public void startPlayback() {
        if (preparedListener != null)
            preparedListener.onPrepared(null);
    }

    @Override
    public void setAudioStreamType(int streamType) {

    }

    void speakSection(int section) {
        BookSection s = null;
        try {
            // When a section can't be read, including past the last one (OutOfPagesException),
            // nothing more is spoken and no further section is started.
            s = reader.readSection(section);
        } catch (ReadingException e) {
            e.printStackTrace();
            return;
        } catch (OutOfPagesException e) {
            e.printStackTrace();
            return;
        }
        final String text = s.getSectionTextContent();
        chunkEnd = 0;
        // A fresh source for each section, so the previous section's cancelled or finished state
        // does not carry over.
        completionSource = new TaskCompletionSource<Boolean>();
        speakFrom(text, 0).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) throws Exception {
                // Advances the shared index that getPosition reports.
                if (task.getResult() && !completionSource.getTask().isCancelled())
                    speakSection(++sectionIndex);
                return null;
            }
        });
    }

    @Override
    public void play() {
        chunkEnd = 0;
        // chunkEnd is reset so that play always restarts at the beginning of a section.
        sectionIndex = positionMs / 1000;
        // The engine is created once, lazily, from appContext, and the first section is spoken
        // once it is bound, unless paused or stopped by then; the init status is ignored.
        if (tts == null) {
            tts = new TextToSpeech(appContext, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (state == State.STARTED)
                        speakSection(sectionIndex);
                }
            });
        } else
            speakSection(sectionIndex);
        state = State.STARTED;
    }

    @Override
    public void release() {
        reader = null;
        preparedListener = null;
        if (tts != null)
            tts.shutdown();
    }

    @Override
    public long getPosition() {
        // Example: section 3 is reported as 3000.
        return sectionIndex * 1000;
    }

    @Override
    public void pause() {
        // Cancelling stops both the utterance listener and speakSection's continuation, and
        // tts.stop drops any chunks still queued.
        if (completionSource != null && !completionSource.getTask().isCompleted())
            completionSource.setCancelled();

        if (tts != null)
            if (tts.isSpeaking())
                tts.stop();

        state = State.PAUSED;
    }

    @Override
    public void stop() {
        // Keeps positionMs and sectionIndex, so a later play resumes at the same section.
        pause();
        state = State.STOPPED;
    }

    @Override
    public boolean isBuffering() {
        return false;
    }

    @Override
    public boolean isPlayWhenReady() {
        try {
            // Before the first play the engine is null, and the caught exception makes this return
            // false.
            return tts.isSpeaking();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public long getDuration() {
        return (int) fileLength;
    }

}
