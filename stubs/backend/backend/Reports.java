// Backend stand-in (the app's servers can't be had): the sleep reports (day, week, month, year, heart and breathing
// details, Lorenz scatter, valid days, scores, alerts), computed from the stored readings of the bed-sensor stand-in.
//
// How the readings are read: the report of day D covers the night from 12:00 of D-1 to 12:00 of D (the sensor's own
// notion of a night), sampled every 10 seconds; charts use one value per minute. Only readings between the time the
// sensor's readings count as stored (see Store) and now exist. Rules chosen here:
// - sleep stage of an in-bed minute: awake (5) until 10 still minutes in a row after going to bed, and in any minute
//   with body movement; otherwise the night's range of 15-minute mean heart rate is cut in five: lowest = S4 (4),
//   then S3 (3), S2 (2), S1 (1), highest = REM (0)
// - heart rate high >= 75, low <= 52; breathing high >= 20, low <= 10 (per-minute means); an alert needs 2 minutes;
//   a breathing pause alert needs 15 s; an out-of-bed alert 1 minute; a no-data (sensor offline) alert 10 minutes
// - mental pressure of each half hour in bed: 4 x (mean heart rate - the night's resting rate) + 2 per restless minute
// - score: 100 - (minutes short of 7 h asleep) / 6 - 5 per time out of bed - restless spells / 6 (at most 10)
//   - 1 per breathing pause (at most 10), kept within 0..100
// - week = the 7 days ending on the date; month = the calendar month of the date; year = by month; the year's
//   "first half" / "second half" histograms are January-June / July-December
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import sensor.BedSensor;
import sensor.Reading;

import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

final class Reports {

    static final int HR_HIGH = 75, HR_LOW = 52, RR_HIGH = 20, RR_LOW = 10;
    static final int HEX_IN_BED = 0x4A90E2; // colour of the in-bed bars of the week and month charts

    /** Where a user's readings come from: the related sensor and the time from which its readings are stored. */
    static final class Source {
        final long user;
        final String mac;
        final long storedFrom;

        Source(long user, String mac, long storedFrom) {
            this.user = user;
            this.mac = mac;
            this.storedFrom = storedFrom;
        }
    }

    private static final Map<String, Night> CACHE = new HashMap<>();
    private static final Night NO_DATA = new Night();

    /** The night ending on the morning of date (yyyyMMdd), or null when no in-bed reading of it is stored. */
    static Night night(Source src, String date) {
        if (src == null || src.mac == null) return null;
        Calendar c = day(date);
        if (c == null) return null;
        c.add(Calendar.HOUR_OF_DAY, -12);
        long start = c.getTimeInMillis();
        long end = start + 24 * 3600 * 1000L;
        long now = System.currentTimeMillis();
        if (src.storedFrom >= end || start > now) return null;
        String key = src.mac + "/" + date + "/" + src.storedFrom;
        synchronized (CACHE) {
            Night cached = CACHE.get(key);
            if (cached != null) return cached == NO_DATA ? null : cached;
        }
        Night n = new Night(BedSensor.of(src.mac), date, start, src.storedFrom, now);
        if (src.storedFrom <= start && end <= now) {
            synchronized (CACHE) {
                CACHE.put(key, n.first < 0 ? NO_DATA : n);
            }
        }
        return n.first < 0 ? null : n;
    }

    /** The days from..to (yyyyMMdd, inclusive) whose night has stored in-bed readings. */
    static List<String> validDays(Source src, String from, String to) {
        List<String> days = new ArrayList<>();
        for (String d : dates(from, to)) {
            if (night(src, d) != null) days.add(d);
        }
        return days;
    }

    // ------------------------------------------------------------------------------------------------ endpoints

    static Map<String, Object> answer(String key, BackendServer.Request r, Source src) {
        if (src == null) return fail("SYS003", "No such user");
        String date = r.param("date").replace("-", "");
        Map<String, Object> data;
        if (key.equals("commonReport/getValidDate")) {
            if (!date.matches("\\d{4}")) return fail("SYS002", "date must be yyyy");
            return ok("data", validDays(src, date + "0101", date + "1231"));
        }
        // after the month or year picker the app sends the period itself (yyyyMM, yyyy)
        if (key.startsWith("appMonthReport/") && date.matches("\\d{6}")) date += "01";
        if (key.startsWith("appYearReport/") && date.matches("\\d{4}")) date += "0101";
        if (!date.matches("\\d{8}")) return fail("SYS002", "date must be yyyyMMdd");
        if (key.startsWith("appSleepReport/") || key.startsWith("scatterPlot/")) {
            Night n = night(src, date);
            if (n == null) return fail("SYS004", "No sleep data for this day");
            switch (key) {
                case "appSleepReport/sleepReport":
                    return ok("data", dayReport(n));
                case "appSleepReport/realHrDetails":
                    return ok("data", details(n, true));
                case "appSleepReport/realRrDetails":
                    return ok("data", details(n, false));
                case "scatterPlot/paginateScatterPlot":
                    return ok("data", scatterPage(n, (int) Math.max(1, Store.id(r.param("pageNumber")))));
                default:
                    return fail("SYS404", "Unknown interface " + key);
            }
        }
        List<String> dates;
        if (key.startsWith("appWeekReport/")) {
            Calendar c = day(date);
            c.add(Calendar.DAY_OF_MONTH, -6);
            dates = dates(fmt(c.getTime(), "yyyyMMdd"), date);
        } else if (key.startsWith("appMonthReport/")) {
            dates = dates(date.substring(0, 6) + "01", lastOfMonth(date));
        } else if (key.startsWith("appYearReport/")) {
            dates = dates(date.substring(0, 4) + "0101", date.substring(0, 4) + "1231");
        } else {
            return fail("SYS404", "Unknown interface " + key);
        }
        List<Night> nights = new ArrayList<>();
        for (String d : dates) nights.add(night(src, d));
        boolean any = false;
        for (Night n : nights) any |= n != null;
        if (!any) return fail("SYS004", "No sleep data in this period");
        switch (key.substring(key.indexOf('/') + 1)) {
            case "weekReport":
            case "monthReport":
                data = periodReport(dates, nights);
                break;
            case "yearReport":
                data = yearReport(dates, nights);
                break;
            case "realHrDetails":
                data = key.startsWith("appYear") ? yearDetails(dates, nights, true) : periodDetails(dates, nights, true);
                break;
            case "realRrDetails":
                data = key.startsWith("appYear") ? yearDetails(dates, nights, false) : periodDetails(dates, nights, false);
                break;
            default:
                return fail("SYS404", "Unknown interface " + key);
        }
        return ok("data", data);
    }

    // ------------------------------------------------------------------------------------------------ one night

    private static Map<String, Object> dayReport(Night n) {
        List<Object> stops = new ArrayList<>();
        for (long[] s : n.stops) stops.add(obj("s", fmt14(s[0]), "e", fmt14(s[1])));
        List<Object> rrStatus = n.statusRuns(false);
        Map<String, Object> realHr = obj("max", n.hrMax, "min", n.hrMin, "avg", n.hrAvg, "data", n.minuteSeries(n.mHr),
                "statusData", n.statusRuns(true));
        Map<String, Object> realRr = obj("max", n.rrMax, "min", n.rrMin, "avg", n.rrAvg, "data", n.minuteSeries(n.mRr),
                "rrStatusData", rrStatus, "statusData", rrStatus, "stopData", stops);
        Map<String, Object> status = obj("monitorData", n.intervals(n.inBed), "bodyMoveData", n.intervals(n.moves),
                "leaveData", n.intervals(n.leaves), "errorData", n.intervals(n.errors));
        putCounts(status, "monitor", n.inBed);
        putCounts(status, "body", n.moves);
        putCounts(status, "leave", n.leaves);
        putCounts(status, "error", n.errors);
        List<Object> pressure = new ArrayList<>();
        for (long[] p : n.pressure) pressure.add(obj("date", fmt14(p[0]), "value", (int) p[1]));
        return obj("realHr", realHr, "realRr", realRr, "realSleepStatus", status,
                "sleepQuality", sleepQuality(n), "mentalPressureData", obj("data", pressure));
    }

    private static Map<String, Object> sleepQuality(Night n) {
        List<Object> segments = new ArrayList<>();
        for (int[] run : n.minuteRuns()) {
            List<Object> seg = new ArrayList<>();
            for (int m = run[0]; m < run[1]; m++) seg.add(obj("time", fmt14(n.minute(m)), "status", n.stage[m]));
            segments.add(seg);
        }
        return obj("sleepQualityData", segments, "sleepQualityTime", obj("rem", n.stageMin[0], "s1", n.stageMin[1],
                "s2", n.stageMin[2], "s3", n.stageMin[3], "s4", n.stageMin[4]));
    }

    private static void putCounts(Map<String, Object> status, String name, List<int[]> runs) {
        int max = 0, min = 0;
        for (int[] r : runs) {
            int secs = (r[1] - r[0]) * Night.STEP;
            max = Math.max(max, secs);
            min = min == 0 ? secs : Math.min(min, secs);
        }
        status.put(name + "Number", runs.size());
        status.put(name + "MaxTime", max);
        status.put(name + "MinTime", min);
    }

    private static Map<String, Object> details(Night n, boolean heart) {
        int[] v = heart ? n.mHr : n.mRr;
        int high = heart ? HR_HIGH : RR_HIGH, low = heart ? HR_LOW : RR_LOW;
        Map<String, Object> d = obj("max", heart ? n.hrMax : n.rrMax, "min", heart ? n.hrMin : n.rrMin,
                "avg", heart ? n.hrAvg : n.rrAvg,
                "maxNumber", n.valueRuns(v, high, 999, 1).size(), "minNumber", n.valueRuns(v, 1, low, 1).size(),
                "statusList", n.statusRuns(heart), "statisticsDataList", bins(n.bins(heart)));
        if (heart) {
            d.put("coordinateDataList", lorenz(n, n.first, n.last + 1));
            d.put("coordinateDataNumber", n.lorenzHours().size());
        }
        return d;
    }

    private static Map<String, Object> scatterPage(Night n, int page) {
        List<Integer> hours = n.lorenzHours();
        int total = Math.max(1, (hours.size() + 2) / 3);
        page = Math.min(page, total);
        List<Object> content = new ArrayList<>();
        List<Object> times = new ArrayList<>();
        for (int i = (page - 1) * 3; i < Math.min(hours.size(), page * 3); i++) {
            int h = hours.get(i);
            content.add(lorenz(n, h * 360, h * 360 + 360));
            times.add(obj("s", fmt14(n.t(h * 360)), "e", fmt14(n.t(h * 360 + 360))));
        }
        return obj("totalPage", total, "pageNumber", page, "emotionContent", content, "emotionTime", times);
    }

    /** Lorenz plot of the beat intervals (ms, 10 ms cells) of successive samples in [a, b). */
    private static List<Object> lorenz(Night n, int a, int b) {
        Map<String, int[]> cells = new TreeMap<>();
        for (int i = Math.max(a, 0); i + 1 < b && i + 1 < Night.N; i++) {
            if (n.st[i] != 2 || n.st[i + 1] != 2 || n.hr[i] <= 0 || n.hr[i + 1] <= 0) continue;
            int x = Math.round(60000f / n.hr[i] / 10) * 10, y = Math.round(60000f / n.hr[i + 1] / 10) * 10;
            int[] cell = cells.get(x + "," + y);
            if (cell == null) cells.put(x + "," + y, cell = new int[]{x, y, 0});
            cell[2]++;
        }
        List<Object> points = new ArrayList<>();
        for (int[] c : cells.values()) points.add(obj("x", c[0], "y", c[1], "number", c[2]));
        return points;
    }

    // ------------------------------------------------------------------------------------------------ several nights

    private static Map<String, Object> periodReport(List<String> dates, List<Night> nights) {
        List<Object> quality = new ArrayList<>();
        for (int i = 0; i < dates.size(); i++) {
            Night n = nights.get(i);
            List<Object> bars = new ArrayList<>();
            if (n != null) {
                for (int[] run : n.inBed) {
                    bars.add(obj("s", fmt14(n.t(run[0])), "e", fmt14(n.t(run[1])), "hex", "" + HEX_IN_BED));
                }
            }
            quality.add(obj("date", dates.get(i), "timeDataList", bars));
        }
        return obj("realHrData", obj("data", maxMinAvg(dates, nights, 0)), "realRrData", obj("data", maxMinAvg(dates, nights, 1)),
                "statusData", obj("weekSleepStatusData", statusDays(dates, nights)),
                "sleepQualityData", obj("sleepQualityData", quality),
                "mentalPressureData", obj("data", maxMinAvg(dates, nights, 2)));
    }

    private static Map<String, Object> periodDetails(List<String> dates, List<Night> nights, boolean heart) {
        List<Object> means = new ArrayList<>();
        List<Object> sdnn = new ArrayList<>();
        for (int i = 0; i < dates.size(); i++) {
            Night n = nights.get(i);
            means.add(obj("date", dates.get(i), "value", n == null ? 0 : (heart ? n.hrMean : n.rrMean)));
            sdnn.add(obj("date", dates.get(i), "value", n == null ? 0 : n.sdnn));
        }
        List<Object> mma = maxMinAvg(dates, nights, heart ? 0 : 1);
        return heart ? obj("hrData", obj("data", mma), "hrNumberData", means, "sdnnData", sdnn)
                : obj("rrData", obj("data", mma), "rrNumberData", means);
    }

    private static Map<String, Object> yearReport(List<String> dates, List<Night> nights) {
        long monitor = 0, body = 0, leave = 0, error = 0;
        for (Night n : nights) {
            if (n == null) continue;
            monitor += n.monitorSec;
            body += n.bodySec;
            leave += n.leaveSec;
            error += n.errorSec;
        }
        long online = monitor + body + leave + error;
        Map<String, Object> status = obj("onlineTime", online, "offlineTime", error, "monitorTime", monitor,
                "bodyMoveTime", body, "leaveTime", leave, "unMonitorTime", error,
                "monitorRate", percent(monitor, online), "bodyMoveRate", percent(body, online),
                "leaveRate", percent(leave, online), "unMonitorRate", percent(error, online));
        List<List<Night>> months = byMonth(dates, nights);
        return obj("realHrData", obj("data", monthly(dates, months, 0)), "realRrData", obj("data", monthly(dates, months, 1)),
                "realStatusData", status, "mentalPressureData", obj("data", monthly(dates, months, 2)));
    }

    private static Map<String, Object> yearDetails(List<String> dates, List<Night> nights, boolean heart) {
        List<List<Night>> months = byMonth(dates, nights);
        List<Object> means = new ArrayList<>();
        List<Object> sdnn = new ArrayList<>();
        Map<Integer, Integer> firstHalf = new TreeMap<>(), secondHalf = new TreeMap<>();
        String year = dates.get(0).substring(0, 4);
        for (int m = 0; m < 12; m++) {
            String date = year + String.format(Locale.US, "%02d", m + 1) + "01";
            float sum = 0;
            int sd = 0, count = 0;
            for (Night n : months.get(m)) {
                sum += heart ? n.hrMean : n.rrMean;
                sd += n.sdnn;
                count++;
                for (Map.Entry<Integer, Integer> e : n.bins(heart).entrySet()) {
                    Map<Integer, Integer> half = m < 6 ? firstHalf : secondHalf;
                    Integer old = half.get(e.getKey());
                    half.put(e.getKey(), (old == null ? 0 : old) + e.getValue());
                }
            }
            means.add(obj("date", date, "value", count == 0 ? 0 : Math.round(sum / count * 10) / 10f));
            sdnn.add(obj("date", date, "value", count == 0 ? 0 : sd / count));
        }
        List<Object> mma = monthly(dates, months, heart ? 0 : 1);
        if (heart) {
            return obj("hrData", obj("data", mma), "hrNumberData", means, "sdnnData", sdnn,
                    "firstHalfHrStatisc", bins(firstHalf), "secondHalfHrStatisc", bins(secondHalf));
        }
        return obj("rrData", obj("data", mma), "rrNumberData", means,
                "firstHalfRrStatisc", bins(firstHalf), "secondHalfRrStatisc", bins(secondHalf));
    }

    private static List<Object> statusDays(List<String> dates, List<Night> nights) {
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < dates.size(); i++) {
            Night n = nights.get(i);
            days.add(obj("date", dates.get(i), "bodyTime", n == null ? 0 : n.bodySec, "errorTime", n == null ? 0 : n.errorSec,
                    "leaveTime", n == null ? 0 : n.leaveSec, "monitorTime", n == null ? 0 : n.monitorSec));
        }
        return days;
    }

    /** Per day {date, max, min, avg} of heart rate (0), breathing rate (1) or mental pressure (2); 0 = no data. */
    private static List<Object> maxMinAvg(List<String> dates, List<Night> nights, int what) {
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < dates.size(); i++) {
            int[] v = nights.get(i) == null ? new int[3] : nights.get(i).maxMinAvg(what);
            days.add(obj("date", dates.get(i), "max", v[0], "min", v[1], "avg", v[2]));
        }
        return days;
    }

    private static List<Object> monthly(List<String> dates, List<List<Night>> months, int what) {
        List<Object> list = new ArrayList<>();
        String year = dates.get(0).substring(0, 4);
        for (int m = 0; m < 12; m++) {
            int max = 0, min = 0, sum = 0, count = 0;
            for (Night n : months.get(m)) {
                int[] v = n.maxMinAvg(what);
                if (v[0] <= 0) continue;
                max = Math.max(max, v[0]);
                min = min == 0 ? v[1] : Math.min(min, v[1]);
                sum += v[2];
                count++;
            }
            list.add(obj("date", year + String.format(Locale.US, "%02d", m + 1) + "01", "max", max, "min", min,
                    "avg", count == 0 ? 0 : Math.round((float) sum / count)));
        }
        return list;
    }

    private static List<List<Night>> byMonth(List<String> dates, List<Night> nights) {
        List<List<Night>> months = new ArrayList<>();
        for (int m = 0; m < 12; m++) months.add(new ArrayList<Night>());
        for (int i = 0; i < dates.size(); i++) {
            if (nights.get(i) != null) months.get(Integer.parseInt(dates.get(i).substring(4, 6)) - 1).add(nights.get(i));
        }
        return months;
    }

    private static List<Object> bins(Map<Integer, Integer> bins) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : bins.entrySet()) list.add(obj("index", e.getKey(), "num", e.getValue()));
        return list;
    }

    // ------------------------------------------------------------------------------------------------ dates

    /** Midnight starting the day yyyyMMdd, or null. */
    static Calendar day(String date) {
        if (date == null || !date.matches("\\d{8}")) return null;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
                Integer.parseInt(date.substring(6, 8)));
        return c;
    }

    static List<String> dates(String from, String to) {
        List<String> list = new ArrayList<>();
        Calendar c = day(from);
        for (String d = from; d.compareTo(to) <= 0; c.add(Calendar.DAY_OF_MONTH, 1), d = fmt(c.getTime(), "yyyyMMdd")) {
            list.add(d);
        }
        return list;
    }

    static String lastOfMonth(String date) {
        Calendar c = day(date.substring(0, 6) + "01");
        c.add(Calendar.MONTH, 1);
        c.add(Calendar.DAY_OF_MONTH, -1);
        return fmt(c.getTime(), "yyyyMMdd");
    }

    static String fmt(Date d, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(d);
    }

    static String fmt14(long ms) {
        return fmt(new Date(ms), "yyyyMMddHHmmss");
    }

    private static String percent(long part, long whole) {
        return whole == 0 ? "0" : "" + Math.round(100.0 * part / whole);
    }

    // ------------------------------------------------------------------------------------------------ the night

    /** The stored readings of one night, sampled every 10 s from noon to noon, and what is derived from them. */
    static final class Night {
        static final int STEP = 10, N = 8640, M = 1440;

        final String date;
        final long start;
        final byte[] st = new byte[N], hr = new byte[N], rr = new byte[N], mv = new byte[N]; // st: 0 none, 1 out, 2 in bed
        int first = -1, last = -1;
        final boolean[] mIn = new boolean[M], mMove = new boolean[M];
        final int[] mHr = new int[M], mRr = new int[M], stage = new int[M];
        final int[] stageMin = new int[5];
        List<int[]> inBed = new ArrayList<>(), moves = new ArrayList<>(), leaves = new ArrayList<>(), errors = new ArrayList<>();
        final List<long[]> stops = new ArrayList<>();      // breathing pauses {start, end} in ms
        final List<long[]> pressure = new ArrayList<>();   // {half-hour start, value}
        final List<long[]> alerts = new ArrayList<>();     // {type 1..7, start, end}
        int hrMax, hrMin, hrAvg, rrMax, rrMin, rrAvg, sdnn, score, asleepMin, inBedMin;
        int monitorSec, bodySec, leaveSec, errorSec;
        float hrMean, rrMean;

        private Night() {
            date = "";
            start = 0;
        }

        Night(BedSensor sensor, String date, long start, long storedFrom, long now) {
            this.date = date;
            this.start = start;
            for (int i = 0; i < N; i++) {
                long t = t(i);
                if (t < storedFrom || t > now) continue;
                Reading r = sensor.readingAt(t);
                st[i] = (byte) (r.inBed ? 2 : 1);
                hr[i] = (byte) r.hr;
                rr[i] = (byte) r.rr;
                mv[i] = (byte) r.move;
                if (r.inBed) {
                    if (first < 0) first = i;
                    last = i;
                }
            }
            if (first < 0) return;
            minutes();
            if (inBedMin == 0) {
                first = -1; // in bed for less than a minute: nothing to report
                return;
            }
            stages();
            inBed = runs(2, false, 0);
            moves = runs(2, true, 3);
            leaves = runs(1, false, 0);
            errors = runs(0, false, 0);
            for (int i = first; i <= last; i++) {
                if (st[i] == 2 && mv[i] == 0) monitorSec += STEP;
                else if (st[i] == 2) bodySec += STEP;
                else if (st[i] == 1) leaveSec += STEP;
                else errorSec += STEP;
            }
            pauses(sensor);
            pressure();
            score = Math.max(0, Math.min(100, 100 - Math.max(0, 420 - asleepMin) / 6 - 5 * leaves.size()
                    - Math.min(10, moves.size() / 6) - Math.min(10, stops.size())));
            alerts();
        }

        long t(int sample) {
            return start + sample * (STEP * 1000L);
        }

        long minute(int m) {
            return start + m * 60000L;
        }

        private void minutes() {
            long hs = 0, rs = 0, sq = 0;
            int hn = 0, rn = 0;
            hrMin = 999;
            rrMin = 999;
            for (int m = 0; m < M; m++) {
                mIn[m] = st[6 * m] == 2;
                if (!mIn[m]) continue;
                int h = 0, hc = 0, b = 0, bc = 0;
                for (int i = 6 * m; i < 6 * m + 6; i++) {
                    if (st[i] != 2) continue;
                    if (hr[i] > 0) {
                        h += hr[i];
                        hc++;
                    }
                    if (rr[i] > 0) {
                        b += rr[i];
                        bc++;
                    }
                    if (mv[i] > 0) mMove[m] = true;
                }
                mHr[m] = hc == 0 ? 0 : Math.round((float) h / hc);
                mRr[m] = bc == 0 ? 0 : Math.round((float) b / bc);
                inBedMin++;
                if (mHr[m] > 0) {
                    hrMax = Math.max(hrMax, mHr[m]);
                    hrMin = Math.min(hrMin, mHr[m]);
                    hs += mHr[m];
                    hn++;
                    long beat = 60000 / mHr[m];
                    sq += beat * beat;
                }
                if (mRr[m] > 0) {
                    rrMax = Math.max(rrMax, mRr[m]);
                    rrMin = Math.min(rrMin, mRr[m]);
                    rs += mRr[m];
                    rn++;
                }
            }
            if (hn == 0) hrMin = 0;
            if (rn == 0) rrMin = 0;
            hrMean = hn == 0 ? 0 : Math.round(hs * 10f / hn) / 10f;
            rrMean = rn == 0 ? 0 : Math.round(rs * 10f / rn) / 10f;
            hrAvg = Math.round(hrMean);
            rrAvg = Math.round(rrMean);
            if (hn > 0) {
                double meanBeat = 0;
                for (int m = 0; m < M; m++) if (mIn[m] && mHr[m] > 0) meanBeat += 60000.0 / mHr[m] / hn;
                double var = 0;
                for (int m = 0; m < M; m++) {
                    if (mIn[m] && mHr[m] > 0) var += Math.pow(60000.0 / mHr[m] - meanBeat, 2) / hn;
                }
                sdnn = (int) Math.round(Math.sqrt(var));
            }
        }

        private void stages() {
            boolean[] awake = new boolean[M];
            int still = 0;
            boolean asleep = false;
            for (int m = 0; m < M; m++) {
                if (!mIn[m]) {
                    still = 0;
                    asleep = false;
                    continue;
                }
                still = mMove[m] ? 0 : still + 1;
                if (still >= 10) asleep = true;
                awake[m] = !asleep || mMove[m];
            }
            float[] smooth = new float[M];
            float lo = 999, hi = 0;
            for (int m = 0; m < M; m++) {
                if (!mIn[m]) continue;
                float sum = 0;
                int n = 0;
                for (int k = Math.max(0, m - 7); k <= Math.min(M - 1, m + 7); k++) {
                    if (mIn[k] && mHr[k] > 0) {
                        sum += mHr[k];
                        n++;
                    }
                }
                smooth[m] = n == 0 ? 0 : sum / n;
                if (!awake[m]) {
                    lo = Math.min(lo, smooth[m]);
                    hi = Math.max(hi, smooth[m]);
                }
            }
            for (int m = 0; m < M; m++) {
                if (!mIn[m]) {
                    stage[m] = -1;
                } else if (awake[m]) {
                    stage[m] = 5;
                } else {
                    float z = hi > lo ? (smooth[m] - lo) / (hi - lo) : 0.5f;
                    stage[m] = z < 0.2f ? 4 : z < 0.4f ? 3 : z < 0.6f ? 2 : z < 0.8f ? 1 : 0;
                    stageMin[stage[m]]++;
                    asleepMin++;
                }
            }
        }

        /** Runs of samples within the night's first..last in-bed sample with state s (moving only, if move). */
        private List<int[]> runs(int s, boolean move, int gap) {
            List<int[]> list = new ArrayList<>();
            int a = -1, end = -1;
            for (int i = first; i <= last + 1; i++) {
                boolean on = i <= last && st[i] == s && (!move || mv[i] > 0);
                if (on) {
                    if (a >= 0 && i - end > gap) {
                        list.add(new int[]{a, end});
                        a = -1;
                    }
                    if (a < 0) a = i;
                    end = i + 1;
                }
            }
            if (a >= 0) list.add(new int[]{a, end});
            return list;
        }

        /** In-bed minute runs [from, to). */
        List<int[]> minuteRuns() {
            List<int[]> list = new ArrayList<>();
            for (int m = 0; m < M; m++) {
                if (!mIn[m]) continue;
                int e = m;
                while (e < M && mIn[e]) e++;
                list.add(new int[]{m, e});
                m = e;
            }
            return list;
        }

        /** Minute runs in bed whose value lies in [lo, hi], at least len minutes long, as {start, end} ms. */
        List<long[]> valueRuns(int[] v, int lo, int hi, int len) {
            List<long[]> list = new ArrayList<>();
            for (int m = 0; m < M; m++) {
                if (!(mIn[m] && v[m] >= lo && v[m] <= hi)) continue;
                int e = m;
                while (e < M && mIn[e] && v[e] >= lo && v[e] <= hi) e++;
                if (e - m >= len) list.add(new long[]{minute(m), minute(e)});
                m = e;
            }
            return list;
        }

        List<Object> minuteSeries(int[] v) {
            List<Object> segments = new ArrayList<>();
            for (int[] run : minuteRuns()) {
                List<Object> seg = new ArrayList<>();
                for (int m = run[0]; m < run[1]; m++) {
                    if (v[m] > 0) seg.add(obj("time", fmt14(minute(m)), "value", v[m]));
                }
                if (!seg.isEmpty()) segments.add(seg);
            }
            return segments;
        }

        /** In-bed spans by status: 2 body movement, 1 rate too high, 0 normal. */
        List<Object> statusRuns(boolean heart) {
            List<Object> list = new ArrayList<>();
            int[] v = heart ? mHr : mRr;
            int high = heart ? HR_HIGH : RR_HIGH;
            for (int m = 0; m < M; m++) {
                if (!mIn[m]) continue;
                int s = status(m, v, high);
                int e = m;
                while (e < M && mIn[e] && status(e, v, high) == s) e++;
                list.add(obj("s", fmt14(minute(m)), "e", fmt14(minute(e)), "status", s));
                m = e - 1;
            }
            return list;
        }

        private int status(int m, int[] v, int high) {
            return mMove[m] ? 2 : v[m] >= high ? 1 : 0;
        }

        List<Object> intervals(List<int[]> runs) {
            List<Object> list = new ArrayList<>();
            for (int[] r : runs) list.add(obj("s", fmt14(t(r[0])), "e", fmt14(t(r[1]))));
            return list;
        }

        /** Histogram of beat intervals (heart: bins of 25 ms from 375 ms) or breath intervals (bins of 100 ms from 2142 ms). */
        Map<Integer, Integer> bins(boolean heart) {
            Map<Integer, Integer> bins = new TreeMap<>();
            for (int m = 0; m < M; m++) {
                int v = heart ? mHr[m] : mRr[m];
                if (!mIn[m] || v <= 0) continue;
                int index = heart ? (60000 / v - 375) / 25 : (60000 / v - 2142) / 100;
                Integer old = bins.get(index);
                bins.put(index, old == null ? 1 : old + 1);
            }
            return bins;
        }

        /** The clock hours (0 = 12:00) of the night with in-bed heart readings. */
        List<Integer> lorenzHours() {
            List<Integer> hours = new ArrayList<>();
            for (int h = 0; h < 24; h++) {
                for (int m = h * 60; m < h * 60 + 60; m++) {
                    if (mIn[m] && mHr[m] > 0) {
                        hours.add(h);
                        break;
                    }
                }
            }
            return hours;
        }

        int[] maxMinAvg(int what) {
            if (what == 0) return new int[]{hrMax, hrMin, hrAvg};
            if (what == 1) return new int[]{rrMax, rrMin, rrAvg};
            int max = 0, min = 0, sum = 0;
            for (long[] p : pressure) {
                max = Math.max(max, (int) p[1]);
                min = min == 0 ? (int) p[1] : Math.min(min, (int) p[1]);
                sum += p[1];
            }
            return new int[]{max, min, pressure.isEmpty() ? 0 : Math.round((float) sum / pressure.size())};
        }

        /** Breathing pauses, found from the 10 s samples and measured to the second. */
        private void pauses(BedSensor sensor) {
            for (int i = first; i <= last; i++) {
                if (st[i] != 2 || rr[i] != 0) continue;
                long t0 = t(i);
                if (!stops.isEmpty() && t0 < stops.get(stops.size() - 1)[1]) continue;
                long a = t0, b = t0;
                while (t0 - a < 60000) {
                    Reading x = sensor.readingAt(a - 1000);
                    if (!x.inBed || x.rr != 0) break;
                    a -= 1000;
                }
                while (b - t0 < 60000) {
                    Reading x = sensor.readingAt(b + 1000);
                    if (!x.inBed || x.rr != 0) break;
                    b += 1000;
                }
                stops.add(new long[]{a, b + 1000});
            }
        }

        private void pressure() {
            List<Integer> rates = new ArrayList<>();
            for (int m = 0; m < M; m++) if (mIn[m] && mHr[m] > 0) rates.add(mHr[m]);
            java.util.Collections.sort(rates);
            int rest = rates.get(rates.size() / 10);
            for (int b = 0; b < M / 30; b++) {
                int sum = 0, n = 0, restless = 0;
                for (int m = 30 * b; m < 30 * b + 30; m++) {
                    if (!mIn[m] || mHr[m] <= 0) continue;
                    sum += mHr[m];
                    n++;
                    if (mMove[m]) restless++;
                }
                if (n < 10) continue;
                long value = Math.round(4 * ((float) sum / n - rest) + 2 * restless);
                pressure.add(new long[]{minute(30 * b), Math.max(0, Math.min(100, value))});
            }
        }

        private void alerts() {
            addAlerts(1, valueRuns(mHr, HR_HIGH, 999, 2));
            addAlerts(2, valueRuns(mHr, 1, HR_LOW, 2));
            addAlerts(3, valueRuns(mRr, RR_HIGH, 999, 2));
            addAlerts(4, valueRuns(mRr, 1, RR_LOW, 2));
            for (long[] s : stops) if (s[1] - s[0] >= 15000) alerts.add(new long[]{5, s[0], s[1]});
            for (int[] r : leaves) if (r[1] - r[0] >= 6) alerts.add(new long[]{6, t(r[0]), t(r[1])});
            for (int[] r : errors) if (r[1] - r[0] >= 60) alerts.add(new long[]{7, t(r[0]), t(r[1])});
            java.util.Collections.sort(alerts, new java.util.Comparator<long[]>() {
                @Override
                public int compare(long[] a, long[] b) {
                    return Long.compare(a[1], b[1]);
                }
            });
        }

        private void addAlerts(int type, List<long[]> spans) {
            for (long[] s : spans) alerts.add(new long[]{type, s[0], s[1]});
        }
    }
}
