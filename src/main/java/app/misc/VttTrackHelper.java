package app.misc;

import android.text.TextUtils;
import android.view.View;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dispatch3.AppUtils;
import app.widget.ToggleTouchListener;

import androidx.viewbinding.ViewBinding;

import com.globus.avalon.guides.R;
import com.velbevik.view.account.login.BranchLoginFragment;
import com.velbevik.view.component.police.WaitingButton;

import cues.CueListSubtitle;

import data.Pair;

import errors.ExceptionUtils;

import inject.Supplier2;

import insets.InsetsApplier;
import insets.PaddingState;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mediautil.ByteReader;
import mediautil.Checks;
import mediautil.ColorParser;
import mediautil.Logger;
import mediautil.Platform;
import mediautil.ResultConsumer;

import playback.PlaybackComponent;
import playback.PlaybackDefaults;
import playback.PlaybackSettings;

import providers.InstanceSource;

import subtitle.DefaultParserFactory;
import subtitle.OutputOptions;
import subtitle.ParserFlags;
import subtitle.SubtitleParser;

import tasks.SyncTask;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import webvtt.CssParser;
import webvtt.CueInfo;
import webvtt.CueParser;
import webvtt.CueStyle;
import webvtt.WebvttHeader;

/**
 * first and second hold different types depending on which role the instance was built for. Each
 * method casts them, so calling one outside its role throws ClassCastException.
 */
public final class VttTrackHelper implements ViewBinding, Supplier2, OnApplyWindowInsetsListener, SyncTask, SubtitleParser {
    public Object first;
    public Object second;

    public VttTrackHelper(Object p005f, Object p005f2) {
        first = p005f;
        second = p005f2;
    }

    public VttTrackHelper() {

    }

    /**
     * Flattens the given helpers into [first0, second0, first1, second1, ...], wrapping every
     * value that is not already a {@link Pair}.
     */
    public static Pair[] toPairArray(VttTrackHelper... ts) {
        // The result holds two entries per helper, so three helpers give six Pairs.
        Pair[] result = new Pair[ts.length * 2];
        for (int i = 0; i < ts.length; i++) {
            VttTrackHelper p = ts[i];
            Object first = p.first;
            Object second = p.second;
            if (!(first instanceof Pair)) {
                first = Pair.wrap(first);
            }
            if (!(second instanceof Pair)) {
                second = Pair.wrap(second);
            }
            result[i * 2] = (Pair) first;
            result[i * 2 + 1] = (Pair) second;
        }
        return (Pair[]) result;
    }

    public VttTrackHelper(final ToggleButton primary, final ToggleButton secondary) {
        first = primary;
        second = secondary;
        // The primary toggle gets listener mode 1 and the secondary gets 0.
        primary.setOnTouchListener(new ToggleTouchListener(this, null , 1));
        secondary.setOnTouchListener(new ToggleTouchListener(this, null , 0));
    }

    /**
     * The cancelled flag is set before the future is cancelled with interruption. Clearing first
     * makes repeated calls a no-op.
     */
    public void cancelTimer() {
        SubjectData timerListener = ((SubjectData) first);
        if (timerListener != null) {
            ((AtomicBoolean) timerListener.cancelled).set(true);
            ScheduledFuture<?> task = (ScheduledFuture<?>) timerListener.future;
            task.cancel(true);
        }
        first = null;
    }

    /**
     * The two toggles are always left in opposite states.
     */
    public void setChecked2(final boolean value) {
        ((ToggleButton) first).setChecked(value);
        ((ToggleButton) second).setChecked(!value);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public View getRoot() {
        return (ConstraintLayout) first;
    }

    /**
     * A new component is built on each call, reading the current settings from first.
     */
    @Override
    public Object get() {
        DefaultParserFactory parserFactory = new DefaultParserFactory();
        ParserFlags flags = new ParserFlags(13);
        Object settings = ((InstanceSource) first).get();
        InstanceSource settingsSource = (InstanceSource) second;
        PlaybackSettings playbackSettings = (PlaybackSettings) settings;
        PlaybackDefaults defaults = PlaybackDefaults.DEFAULT;
        return new PlaybackComponent(parserFactory, flags, defaults, playbackSettings, settingsSource);
    }

    @Override
    public void parseCues(byte[] b, int i, int i2, OutputOptions options, ResultConsumer output) {
        ByteReader parsableByteArray = (ByteReader) first;
        // Only the bytes from i up to i + i2 of b are parsed.
        parsableByteArray.reset(i + i2, b);
        parsableByteArray.setPosition(i);
        ArrayList definedStyles = new ArrayList<>();
        try {
            WebvttHeader.validate(parsableByteArray);
        } catch (ExceptionUtils e) {
            // A header that fails validation surfaces as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        // Skip the rest of the header up to the first blank line.
        while (!TextUtils.isEmpty(parsableByteArray.readLine(StandardCharsets.UTF_8))) {
        }
        ArrayList cues = new ArrayList<>();
        while (true) {
            // Block type: 0 end of input, 1 comment, 2 style block, 3 cue.
            int position = 0;
            int blockType = -1;
            // Any line, including an empty one, sets a type, so this loop reads exactly one line.
            while (blockType == -1) {
                position = parsableByteArray.position;
                String line = parsableByteArray.readLine(StandardCharsets.UTF_8);
                if (line == null) {
                    blockType = 0;
                } else if ("STYLE".equals(line)) {
                    blockType = 2;
                } else {
                    blockType = line.startsWith("NOTE") ? 1 : 3;
                }
            }
            // The reader rewinds so each branch below re-reads the block's first line.
            parsableByteArray.setPosition(position);
            if (blockType == 0) {
                // All cues are emitted together only when input runs out.
                AppUtils.emitSegments(new CueListSubtitle(cues), options, output);
                return;
            }
            if (blockType == 1) {
                while (!TextUtils.isEmpty(parsableByteArray.readLine(StandardCharsets.UTF_8))) {
                }
                continue;
            }
            if (blockType == 2) {
                // Style blocks are accepted only before the first cue.
                if (!cues.isEmpty()) {
                    throw new IllegalArgumentException("A style block was found after the first cue.");
                }
                // This consumes the STYLE line itself.
                parsableByteArray.readLine(StandardCharsets.UTF_8);
                CssParser cssParser = (CssParser) second;
                ByteReader styleParser = cssParser.buffer;
                StringBuilder stringBuilder = cssParser.builder;
                stringBuilder.setLength(0);
                int blockStart = parsableByteArray.position;
                while (!TextUtils.isEmpty(parsableByteArray.readLine(StandardCharsets.UTF_8))) {
                }
                byte[] blockData = parsableByteArray.data;
                // The style reader covers just this block, from after STYLE to its blank line,
                // over the same byte array.
                styleParser.reset(parsableByteArray.position, blockData);
                styleParser.setPosition(blockStart);
                ArrayList blockStyles = new ArrayList<>();
                while (true) {
                    CssParser.skipWhitespace(styleParser);
                    String selector;
                    // Each rule must start with "::cue". "::cue {" yields an empty selector, and
                    // "::cue(...)" yields the trimmed text inside the parentheses.
                    if (styleParser.bytesLeft() >= 5 && "::cue".equals(styleParser.readString(5, StandardCharsets.UTF_8))) {
                        int mark = styleParser.position;
                        String token = CssParser.nextToken(styleParser, stringBuilder);
                        if (token != null) {
                            if ("{".equals(token)) {
                                styleParser.setPosition(mark);
                                selector = "";
                            } else {
                                if ("(".equals(token)) {
                                    int end = styleParser.position;
                                    int limit = styleParser.limit;
                                    int found = 0;
                                    // Scan up to and including the closing parenthesis.
                                    while (end < limit && found == 0) {
                                        int next = end + 1;
                                        found = (char) styleParser.data[end] == ')' ? 1 : 0;
                                        end = next;
                                    }
                                    // This steps back onto ')' so the selector excludes it and the
                                    // next token must be ")". Without a ")" the rule is rejected.
                                    end--;
                                    selector = styleParser.readString(end - styleParser.position, StandardCharsets.UTF_8).trim();
                                } else {
                                    selector = null;
                                }
                                if (!")".equals(CssParser.nextToken(styleParser, stringBuilder))) {
                                    selector = null;
                                }
                            }
                        } else {
                            selector = null;
                        }
                    } else {
                        selector = null;
                    }
                    // Anything that is not a valid rule stops parsing the rest of the block. Rules
                    // already finished in this block are still kept.
                    if (selector == null || !"{".equals(CssParser.nextToken(styleParser, stringBuilder))) {
                        break;
                    }
                    CueStyle parseForWebvtt = new CueStyle();
                    parseForWebvtt.id = "";
                    parseForWebvtt.tag = "";
                    parseForWebvtt.classes = Collections.EMPTY_SET;
                    parseForWebvtt.voice = "";
                    parseForWebvtt.fontFamily = null;
                    parseForWebvtt.hasFontColor = false;
                    parseForWebvtt.hasBackgroundColor = false;
                    // -1 marks a property the rule did not set, and 1 marks it set.
                    parseForWebvtt.lineThrough = -1;
                    parseForWebvtt.underline = -1;
                    parseForWebvtt.bold = -1;
                    parseForWebvtt.italic = -1;
                    parseForWebvtt.fontSizeUnit = -1;
                    parseForWebvtt.rubyPosition = -1;
                    parseForWebvtt.combineUpright = false;
                    if (!selector.isEmpty()) {
                        // 91 is '['. A bracketed voice part is read separately and then cut from
                        // the selector.
                        int bracket = selector.indexOf(91);
                        if (bracket != -1) {
                            Matcher matchLegacy = CssParser.BRACKET_PATTERN.matcher(selector.substring(bracket));
                            if (matchLegacy.matches()) {
                                String voice = matchLegacy.group(1);
                                voice.getClass();
                                parseForWebvtt.voice = voice;
                            }
                            selector = selector.substring(0, bracket);
                        }
                        String platformInfo = Platform.info;
                        // A limit of -1 keeps trailing empty parts, so "c." gives a class set of
                        // {""}. "c#intro.red.big" gives tag "c", id "intro" and classes {red,
                        // big}, since 35 is '#'.
                        String[] split = selector.split("\\.", -1);
                        String str = split[0];
                        int hash = str.indexOf(35);
                        if (hash != -1) {
                            parseForWebvtt.tag = str.substring(0, hash);
                            hash++;
                            parseForWebvtt.id = str.substring(hash);
                        } else {
                            parseForWebvtt.tag = str;
                        }
                        if (split.length > 1) {
                            int count = split.length;
                            Checks.checkArgument(count <= split.length);
                            String[] classNames = Arrays.copyOfRange(split, 1, count);
                            parseForWebvtt.classes = new HashSet<>(Arrays.asList(classNames));
                        }
                    }
                    int done = 0;
                    String token = null;
                    while (done == 0) {
                        int mark = styleParser.position;
                        token = CssParser.nextToken(styleParser, stringBuilder);
                        if (token != null && !"}".equals(token)) {
                            done = 0;
                        } else {
                            done = 1;
                        }
                        if (done == 0) {
                            styleParser.setPosition(mark);
                            CssParser.skipWhitespace(styleParser);
                            String property = CssParser.readIdentifier(styleParser, stringBuilder);
                            if (!property.isEmpty() && ":".equals(CssParser.nextToken(styleParser, stringBuilder))) {
                                CssParser.skipWhitespace(styleParser);
                                StringBuilder valueBuilder = new StringBuilder();
                                int valueEnded = 0;
                                while (true) {
                                    String value;
                                    if (valueEnded == 0) {
                                        int valueMark = styleParser.position;
                                        String part = CssParser.nextToken(styleParser, stringBuilder);
                                        if (part != null) {
                                            if (!"}".equals(part) && !";".equals(part)) {
                                                valueBuilder.append(part);
                                                continue;
                                            }
                                            // A "}" or ";" ending a value is pushed back and then
                                            // checked as the terminator. A "}" is left unread so
                                            // the rule loop sees it and ends the rule.
                                            styleParser.setPosition(valueMark);
                                            valueEnded = 1;
                                            continue;
                                        }
                                        value = null;
                                    } else {
                                        value = valueBuilder.toString();
                                    }
                                    if (value != null && !value.isEmpty()) {
                                        int valueEnd = styleParser.position;
                                        String terminator = CssParser.nextToken(styleParser, stringBuilder);
                                        if (!";".equals(terminator)) {
                                            if (!"}".equals(terminator)) {
                                                // A value followed by neither ";" nor "}" drops this
                                                // declaration.
                                                break;
                                            }
                                            styleParser.setPosition(valueEnd);
                                        }
                                        if ("color".equals(property)) {
                                            parseForWebvtt.fontColor = ColorParser.parse(value, true);
                                            parseForWebvtt.hasFontColor = true;
                                            break;
                                        }
                                        if ("background-color".equals(property)) {
                                            parseForWebvtt.backgroundColor = ColorParser.parse(value, true);
                                            parseForWebvtt.hasBackgroundColor = true;
                                            break;
                                        }
                                        if ("ruby-position".equals(property)) {
                                            // Values are matched exactly and case-sensitively.
                                            // Unrecognised properties or values leave the field
                                            // unset.
                                            if ("over".equals(value)) {
                                                parseForWebvtt.rubyPosition = 1;
                                                break;
                                            }
                                            if ("under".equals(value)) {
                                                parseForWebvtt.rubyPosition = 2;
                                            }
                                            break;
                                        }
                                        if ("text-combine-upright".equals(property)) {
                                            // Only "all" or a value starting with "digits" enables
                                            // combining; any other value turns it off.
                                            parseForWebvtt.combineUpright = "all".equals(value) || value.startsWith("digits");
                                            break;
                                        }
                                        if ("text-decoration".equals(property)) {
                                            if ("underline".equals(value)) {
                                                parseForWebvtt.underline = 1;
                                            }
                                            break;
                                        }
                                        if ("font-family".equals(property)) {
                                            parseForWebvtt.fontFamily = com.bumptech.glide.d_2.m0(value);
                                            break;
                                        }
                                        if ("font-weight".equals(property)) {
                                            if ("bold".equals(value)) {
                                                parseForWebvtt.bold = 1;
                                            }
                                            break;
                                        }
                                        if ("font-style".equals(property)) {
                                            if ("italic".equals(value)) {
                                                parseForWebvtt.italic = 1;
                                            }
                                            break;
                                        }
                                        if ("font-size".equals(property)) {
                                            Matcher sizeMatcher = CssParser.FONT_SIZE_PATTERN.matcher(com.bumptech.glide.d_2.m0(value));
                                            if (!sizeMatcher.matches()) {
                                                Logger.warn("Invalid font-size: '" + value + "'.");
                                                break;
                                            }
                                            String unit = sizeMatcher.group(2);
                                            unit.getClass();
                                            // Units map as px 1, em 2 and % 3; any other unit
                                            // throws.
                                            switch (unit) {
                                                case "%":
                                                    parseForWebvtt.fontSizeUnit = 3;
                                                    break;
                                                case "em":
                                                    parseForWebvtt.fontSizeUnit = 2;
                                                    break;
                                                case "px":
                                                    parseForWebvtt.fontSizeUnit = 1;
                                                    break;
                                                default:
                                                    throw new IllegalStateException();
                                            }
                                            String size = sizeMatcher.group(1);
                                            size.getClass();
                                            parseForWebvtt.fontSize = Float.parseFloat(size);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // A rule is kept only when it closed with "}". A rule cut off at the end of
                    // the block is dropped.
                    if ("}".equals(token)) {
                        blockStyles.add(parseForWebvtt);
                    }
                }
                // Styles build up across blocks and are passed to every later cue.
                definedStyles.addAll(blockStyles);
                continue;
            }
            if (blockType == 3) {
                Pattern headerPattern = CueParser.CUE_HEADER_PATTERN;
                Charset charset = StandardCharsets.UTF_8;
                String firstLine = parsableByteArray.readLine(charset);
                CueInfo cue;
                if (firstLine == null) {
                    cue = null;
                } else {
                    Pattern pattern = CueParser.CUE_HEADER_PATTERN;
                    Matcher matcher = pattern.matcher(firstLine);
                    // The first line is either the timing line or a cue identifier followed by the
                    // timing line. If neither matches, both lines are consumed and no cue is
                    // added.
                    if (matcher.matches()) {
                        cue = CueParser.parseCue(null, matcher, parsableByteArray, definedStyles);
                    } else {
                        // The first line may be a cue identifier followed by the timing line.
                        cue = null;
                        String secondLine = parsableByteArray.readLine(charset);
                        if (secondLine != null) {
                            Matcher matcher2 = pattern.matcher(secondLine);
                            if (matcher2.matches()) {
                                cue = CueParser.parseCue(firstLine.trim(), matcher2, parsableByteArray, definedStyles);
                            }
                        }
                    }
                }
                if (cue != null) {
                    cues.add(cue);
                }
            }
        }
    }

    @Override
    public void clearState() {
        ((BranchLoginFragment) second).startLoading();
    }

    @Override
    public void runInBackground() {
        // The branch data tag is set on the button before the waiting task starts.
        BranchLoginFragment fragment = (BranchLoginFragment) second;
        ((WaitingButton) fragment.binding.loginButton).setTag(R.string.has_branch_data_key, (org.json.JSONObject) first);
        ((WaitingButton) fragment.binding.loginButton).startWaitingTask(false);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        InsetsApplier applier = (InsetsApplier) first;
        PaddingState initialPadding = (PaddingState) second;
        // The applier gets a fresh copy, so the stored initial padding is never handed out and
        // every call starts from the same values.
        PaddingState oldPadding = new PaddingState();
        oldPadding.start = initialPadding.start;
        oldPadding.top = initialPadding.top;
        oldPadding.end = initialPadding.end;
        oldPadding.bottom = initialPadding.bottom;
        return applier.applyInsets(v, insets, oldPadding);
    }
}
