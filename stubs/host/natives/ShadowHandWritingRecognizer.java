/*
 * Stand-in for libhandwrite (the natives of com.ellaza.handwriting.HandWritingRecognizer): it
 * recognises strokes by their number, order and direction. Each stroke (points up to an x = -1,
 * y = -1 mark) becomes one kind, from its first to its last point on screen (y grows downwards):
 * H across, V down, L falling to the left, R falling to the right, U rising, D a dot. The
 * candidates are the characters whose stroke kinds match in that order, then characters with the
 * same number of strokes, each one char of the returned string, at most the set maximum, and
 * only of the languages set (all when none is set).
 */
package natives;

import android.content.res.AssetManager;

import com.ellaza.handwriting.HandWritingRecognizer;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HandWritingRecognizer.class)
public class ShadowHandWritingRecognizer {

    /** Characters by their stroke kinds in writing order. */
    private static final Map<String, String> BY_STROKES = new HashMap<>();
    /** Characters by their number of strokes, for what the table above does not hold. */
    private static final String[] BY_COUNT = {
            "", "一乙", "二十人八入几七", "三大上下干土工小口山", "木天王中日月火水", "田目白立石本",
    };
    private static final String MORE = "米";

    static {
        BY_STROKES.put("H", "一-_");
        BY_STROKES.put("V", "丨1|l");
        BY_STROKES.put("L", "丿/");
        BY_STROKES.put("R", "㇏\\");
        BY_STROKES.put("U", "㇀/");
        BY_STROKES.put("D", "丶.·");
        BY_STROKES.put("HH", "二=");
        BY_STROKES.put("HV", "十+");
        BY_STROKES.put("LR", "人八入");
        BY_STROKES.put("VH", "⊥L");
        BY_STROKES.put("HHH", "三≡");
        BY_STROKES.put("HLR", "大");
        BY_STROKES.put("VHH", "上");
        BY_STROKES.put("HVH", "土工");
        BY_STROKES.put("HHV", "干");
        BY_STROKES.put("HVLR", "木");
        BY_STROKES.put("HHVH", "王");
    }

    private static final class Engine {
        int language = 0;
        int maxCandidates = 10;
    }

    private static final Map<Long, Engine> ENGINES = new HashMap<>();
    private static long lastHandle = 0;

    @Implementation
    protected static synchronized long[] nativeCreate(String filePath, AssetManager assetManager, String resource) {
        ENGINES.put(++lastHandle, new Engine());
        return new long[] {lastHandle, HandWritingRecognizer.ErrorCode.none};
    }

    @Implementation
    protected static synchronized int nativeDestory(long handle) {
        return ENGINES.remove(handle) != null ? HandWritingRecognizer.ErrorCode.none
                : HandWritingRecognizer.ErrorCode.invalidArgs;
    }

    /** index 0: language, 3: maximum number of candidates; the others are taken and not used. */
    @Implementation
    protected static synchronized int nativeSetParams(long handle, int index, int value) {
        Engine engine = ENGINES.get(handle);
        if (engine == null) {
            return HandWritingRecognizer.ErrorCode.invalidArgs;
        }
        if (index == 0) {
            engine.language = value;
        } else if (index == 3) {
            if (value <= 0) {
                return HandWritingRecognizer.ErrorCode.invalidArgs;
            }
            engine.maxCandidates = value;
        }
        return HandWritingRecognizer.ErrorCode.none;
    }

    @Implementation
    protected static synchronized int nativeSetWritingArea(long handle, int startX, int endX, int startY, int endY) {
        return ENGINES.containsKey(handle) ? HandWritingRecognizer.ErrorCode.none
                : HandWritingRecognizer.ErrorCode.invalidArgs;
    }

    @Implementation
    protected static synchronized String nativeRecognize(long handle, short[] shortArray, int size) {
        Engine engine = ENGINES.get(handle);
        if (engine == null) {
            return "";
        }
        String kinds = strokeKinds(shortArray, size);
        if (kinds.isEmpty()) {
            return "";
        }
        Set<Character> candidates = new LinkedHashSet<>();
        String exact = BY_STROKES.get(kinds);
        String sameCount = kinds.length() < BY_COUNT.length ? BY_COUNT[kinds.length()] : MORE;
        for (String characters : new String[] {exact == null ? "" : exact, sameCount}) {
            for (char c : characters.toCharArray()) {
                if (candidates.size() < engine.maxCandidates && inLanguage(c, engine.language)) {
                    candidates.add(c);
                }
            }
        }
        StringBuilder result = new StringBuilder();
        for (char c : candidates) {
            result.append(c);
        }
        return result.toString();
    }

    private static String strokeKinds(short[] points, int size) {
        StringBuilder kinds = new StringBuilder();
        int first = -1;
        int last = -1;
        for (int i = 0; i + 1 < size; i += 2) {
            if (points[i] == -1 && points[i + 1] == -1) {
                if (first >= 0) {
                    kinds.append(kind(points[last] - points[first], points[last + 1] - points[first + 1]));
                }
                first = -1;
                continue;
            }
            if (first < 0) {
                first = i;
            }
            last = i;
        }
        if (first >= 0) {
            kinds.append(kind(points[last] - points[first], points[last + 1] - points[first + 1]));
        }
        return kinds.toString();
    }

    private static char kind(int dx, int dy) {
        int ax = Math.abs(dx);
        int ay = Math.abs(dy);
        if (ax < 8 && ay < 8) {
            return 'D';
        }
        // within about 22 degrees of an axis
        if (ay * 5 <= ax * 2) {
            return 'H';
        }
        if (ax * 5 <= ay * 2) {
            return 'V';
        }
        if (dy < 0) {
            return 'U';
        }
        return dx < 0 ? 'L' : 'R';
    }

    private static boolean inLanguage(char c, int language) {
        if (language == HandWritingRecognizer.Language.none) {
            return true;
        }
        if (c >= '0' && c <= '9') {
            return (language & HandWritingRecognizer.Language.numerals) != 0;
        }
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return (language & HandWritingRecognizer.Language.english) != 0;
        }
        if (c < 0x2e80) {
            return (language & HandWritingRecognizer.Language.symbols) != 0;
        }
        return (language & HandWritingRecognizer.LanguageRegion.mask) == HandWritingRecognizer.LanguageRegion.eastAsian;
    }
}
