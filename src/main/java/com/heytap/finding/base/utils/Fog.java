/*
 * Static logging front end. Each level call tests one bit of umask and, if it is set, forwards to
 * the current ILog backend. init picks the backend: AndroidLog builds a platform logger through
 * reflection, JavaLog prints to standard output, and AndroidReflectLog calls android.util.Log
 * through looked-up Method objects. Until init runs, the backend is JavaLog with every level
 * enabled. Backends that cannot reach their target print the same stdout line JavaLog uses. init
 * and umask replace the shared static fields at any point, so the change applies to every later
 * call from any class.
 */
package com.heytap.finding.base.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Log
 */
public class Fog {
    /**
     * Read only inside init to pick the backend.
     */
    private static Envi envi = Envi.HOTSPOT;
    private static ILog logger = new JavaLog();
    public enum Envi {
        ANDROID,
        HOTSPOT,
        ANDROID_REFLECT
    }

    // bits: ERROR 0x01, WARN 0x02, INFO 0x04, DEBUG 0x08, FCP 0x10, KEY 0x20
    private static int umask = 0b00111111;

    private static final String TAG = "Fog";

    public static void d(String tag, String text) {
        if ((umask & 0x08) != 0) {
            logger.d(tag, text);
        }
    }

    /**
     * debugFcp and debugKey log nothing themselves; they report whether bit 0x10 or 0x20 is set so
     * callers can gate their own output.
     */
    public static boolean debugFcp() {
        return (umask & 0x10) != 0;
    }

    public static boolean debugKey() {
        return (umask & 0x20) != 0;
    }

    public static void e(String tag, String text) {
        if ((umask & 0b01) != 0) {
            logger.e(tag, text);
        }
    }

    public static void i(String tag, String text) {
        if ((umask & 0x04) != 0) {
            logger.i(tag, text);
        }
    }

    public static void init(Envi envi) {
        // A null envi throws NullPointerException here, before the field or the logger is changed.
        System.out.println("[" + TAG + "] init envi: " + envi.name());
        Fog.envi = envi;
        if (Fog.envi == Envi.ANDROID) {
            logger = new AndroidLog();
        } else if (Fog.envi == Envi.HOTSPOT) {
            logger = new JavaLog();
        } else if (Fog.envi == Envi.ANDROID_REFLECT) {
            logger = new AndroidReflectLog();
        }
    }

    /**
     * Writes the full stack trace into a string and sends it through Fog.e, so it is dropped when
     * bit 0x01 is cleared; closing the PrintWriter flushes it into sw first.
     */
    public static void printException(String tag, Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.close();
        Fog.e(tag, sw.toString());
    }

    /**
     * Replaces the whole mask rather than adding bits to it.
     */
    public static void umask(int mask) {
        System.out.println("[" + TAG + "] umask: " + mask);
        Fog.umask = mask;
    }

    public static void w(String tag, String text) {
        if ((umask & 0x02) != 0) {
            logger.w(tag, text);
        }
    }

    public interface ILog {
        void d(String tag, String text);

        void e(String tag, String text);

        void i(String tag, String text);

        void w(String tag, String text);
    }

    public static class AndroidLog implements ILog {
        /**
         * Stays null when reflective construction fails, which sends every call to the stdout
         * branch.
         */
        ILog log;

        public AndroidLog() {
            try {
                Class<?> clazz = null;
                clazz = com.heytap.finding.platform.AndroidLog.class;
                Constructor<?> constructor = null;
                // The class must have a no-argument constructor and implement ILog. A missing
                // constructor, or a failed cast, is caught below and leaves log null.
                constructor = clazz.getDeclaredConstructor();
                log = (ILog) constructor.newInstance();
            } catch (Exception e) {
                System.out.println("[Fog] AndroidLog constructor exception");
            }
        }

        @Override
        public void d(String tag, String text) {
            if (log != null) {
                // The tag gets a "[Fog]" prefix, so tag "Ble" is logged as "[Fog]Ble".
                log.d("[" + TAG + "]"+tag, text);
            }else {
                System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] D " + tag + ": " + text);
            }
        }

        @Override
        public void e(String tag, String text) {
            if (log != null) {
                log.e("[" + TAG + "]"+tag, text);
            }else {
                System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] E " + tag + ": " + text);
            }
        }

        @Override
        public void i(String tag, String text) {
            if (log != null) {
                log.i("[" + TAG + "]"+tag, text);
            }else {
                System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] I " + tag + ": " + text);
            }
        }

        @Override
        public void w(String tag, String text) {
            if (log != null) {
                log.w("[" + TAG + "]"+tag, text);
            }else {
                System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] W " + tag + ": " + text);
            }
        }
    }

    public static class JavaLog implements ILog {
        @Override
        public void d(String tag, String text) {
            System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] D " + tag + ": " + text);
        }

        @Override
        public void e(String tag, String text) {
            System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] E " + tag + ": " + text);
        }

        @Override
        public void i(String tag, String text) {
            System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] I " + tag + ": " + text);
        }

        @Override
        public void w(String tag, String text) {
            System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] W " + tag + ": " + text);
        }
    }

    public static class AndroidReflectLog implements ILog {
        /**
         * The four Methods are looked up one after another, so a failure partway leaves the
         * earlier ones set and the later ones null; each level falls back on its own.
         */
        Method debugMethod;
        Method infoMethod;
        Method warnMethod;
        Method errorMethod;

        public AndroidReflectLog() {
            try {
                Class<?> clazz = null;
                // On a JVM without Android classes this throws ClassNotFoundException. That is
                // caught, all four Methods stay null, and every call prints to stdout.
                clazz = Class.forName("android.util.Log");
                debugMethod = clazz.getMethod("d", String.class, String.class);
                infoMethod = clazz.getMethod("i", String.class, String.class);
                warnMethod = clazz.getMethod("w", String.class, String.class);
                errorMethod = clazz.getMethod("e", String.class, String.class);
            } catch (Exception e) {
                System.out.println("[Fog] AndroidReflectLog constructor exception");
            }
        }

        @Override
        public void d(String tag, String text) {
            // didIt turns true only after invoke returns. So the stdout line is printed both when
            // the Method is missing and when invoke throws, and the exception itself is swallowed.
            boolean didIt = false;
            try {
                if (debugMethod != null) {
                    // The receiver is null because the android.util.Log methods are static.
                    debugMethod.invoke(null, "[" + TAG + "]"+tag, text);
                    didIt = true;
                }
            } catch (Exception e) {
            } finally {
                if (!didIt) {
                    System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] D " + tag + ": " + text);
                }
            }
        }

        @Override
        public void e(String tag, String text) {
            boolean didIt = false;
            try {
                if (errorMethod != null) {
                    errorMethod.invoke(null, "[" + TAG + "]"+tag, text);
                    didIt = true;
                }
            } catch (Exception e) {
            } finally {
                if (!didIt) {
                    System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] E " + tag + ": " + text);
                }
            }
        }

        @Override
        public void i(String tag, String text) {
            boolean didIt = false;
            try {
                if (infoMethod != null) {
                    infoMethod.invoke(null, "[" + TAG + "]"+tag, text);
                    didIt = true;
                }
            } catch (Exception e) {
            } finally {
                if (!didIt) {
                    System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] I " + tag + ": " + text);
                }
            }
        }

        @Override
        public void w(String tag, String text) {
            boolean didIt = false;
            try {
                if (warnMethod != null) {
                    warnMethod.invoke(null, "[" + TAG + "]"+tag, text);
                    didIt = true;
                }
            } catch (Exception e) {
            } finally {
                if (!didIt) {
                    System.out.println("[" + TAG + "][" + System.currentTimeMillis() + "][" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] W " + tag + ": " + text);
                }
            }
        }
    }
}
