/*
 * Static logging helpers that forward to Android's Log only while the compile-time constant LOG is
 * true, so with LOG false every logging call does nothing. Overloads without a tag use the package
 * name as the tag. prependCallLocation and getCurrentDebugState are not gated by LOG. The class
 * keeps no mutable state and needs no call order.
 */
package it.zenreno.ibancheckdigit;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MyDebug {

    /**
     * Index 0 is prependCallLocation itself and 1 is its caller, so 2 names whoever called that
     * caller, such as the code behind a logging wrapper.
     */
    private static final int CALL_STACK_INDEX = 2;
    /**
     * Matches trailing anonymous-class suffixes such as "$1" or "$1$2", so "a.b.Foo$1" becomes
     * "a.b.Foo". A named inner class like "Foo$Bar" keeps its suffix.
     */
    private static final Pattern ANONYMOUS_CLASS = Pattern.compile("(\\$\\d+)+$");

    // by default all debugging is disabled, including Log (logcat)
    public static final boolean LOG = false;

    /**
     * Throwing here also stops creation through reflection.
     */
    private MyDebug() {
        throw new RuntimeException("Utility Class");
    }
	
		
	public static void Log_d(String TAG, String Message) {
		if (LOG) {
			Log.d(TAG, Message);		
		} 
	}

	
	public static void Log_d_tr(String TAG, String Message, Throwable throwable) {
		if (LOG) {
			Log.d(TAG, Message, throwable);
		}		
	}

	
	public static void Log_d_tr(String Message, Throwable throwable) {
		if (LOG) {
			Log.d("it.zenreno.ibancheckdigit", Message, throwable);
		}		
	}

	
	public static void Log_e(String TAG, String Message) {
		if (LOG) {			
			Log.e(TAG, Message);
		}		
	}

	
	public static void Log_e(String TAG, String Message, Throwable throwable) {
		if (LOG) {
			Log.e(TAG, Message, throwable);
		}		
	}


    private static String extractClassName(StackTraceElement element) {
        String className = element.getClassName();
        Matcher anonymousMatcher = ANONYMOUS_CLASS.matcher(className);
        if (anonymousMatcher.find()) {
            className = anonymousMatcher.replaceAll("");
        }
        // With no dot, lastIndexOf gives -1 and substring(0) keeps the whole name. "a.b.Foo" gives
        // "Foo".
        int packageEnd = className.lastIndexOf('.');
        return className.substring(packageEnd + 1);
    }

    public static String prependCallLocation(String message) {
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        // A stack too short to hold the wanted frame leaves the message unprefixed.
        if (stackTraceElements.length <= CALL_STACK_INDEX) {
            return message;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("(")
                .append(extractClassName(stackTraceElements[CALL_STACK_INDEX]))
                .append(".java:")
                .append(stackTraceElements[CALL_STACK_INDEX].getLineNumber())
                .append(") ")
                .append(message);
        return stringBuilder.toString();
    }

	
	public static void Log_i(String TAG, String Message) {
		if (LOG) {
			Log.i(TAG, Message);
		}

	}

	
	public static void Log_v(String TAG, String Message) {
		if (LOG) {
			Log.v(TAG, Message);		
		} 

	}

	
	public static void Log_w(String TAG, String Message) {
		if (LOG) {
			Log.w(TAG, Message);		
		} 

	}

	
	public static void Log_w_tr(String TAG, String Message, Throwable throwable) {
		if (LOG) {
			Log.w(TAG, Message, throwable);
		}		

	}

	/**
	 * The message goes to logcat, while the trace goes to standard error.
	 */
	public static void printStackTrace(String TAG, String Message, Throwable throwable) {
		if (LOG) {
			Log.d(TAG, Message);
			throwable.printStackTrace();
		}
	}
	
	public static void printStackTrace(String Message, Throwable throwable) {
		if (LOG) {
			Log.d("it.zenreno.ibancheckdigit", Message);
			throwable.printStackTrace();
		} 

	}
	
	public static void printStackTrace(Throwable throwable) {
		if (LOG) {
			throwable.printStackTrace();
		}
	}
	
	
	public static void println(String Message) {
		if (LOG) {
			MyDebug.Log_d("it.zenreno.ibancheckdigit", Message);		
		}

	}

	public static boolean getCurrentDebugState() {
		return LOG;
	}
	
}
