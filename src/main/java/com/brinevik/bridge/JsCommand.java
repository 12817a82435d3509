/*
 * Renders a function name, a call type and an argument into a one-line JavaScript call, escaping
 * string arguments so they stay inside a single-quoted literal.
 */
package com.brinevik.bridge;

import android.text.TextUtils;

import com.brinevik.log.Logger;
import com.brinevik.utils.StringUtils;

import java.io.Serializable;

public class JsCommand
        implements Serializable
{

    public JsCommand(String functionName, int callType, String argument)
    {
        this.functionName = functionName;
        this.callType = callType;
        this.argument = argument;
    }

    /**
     * Returns null for an empty function name or an unknown call type, and evaluateCommand then
     * skips it. Non-empty scripts are logged at error level through Logger.
     */
    public String toScript()
    {
        String script = null;
        // 0: call without arguments, 1: quoted string argument, 2: raw argument
        if(!TextUtils.isEmpty(functionName))
            switch(callType)
            {
                // A name that already ends in ) is used as is: app.done gives app.done(), while
                // app.done(1) stays unchanged.
                case 0:
                    script = functionName;
                    if(!script.endsWith(")"))
                        script += "()";
                    break;
                // For the argument it's the script is cb('it\'s'); a null argument stays null
                // after escaping and is formatted as the text null.
                case 1:
                    script = String.format("%s('%s')", functionName, escapeJsString(argument));
                    break;
                // The argument is not escaped, so it must already be a valid JavaScript expression
                // such as JSON.
                case 2:
                    script = String.format("%s(%s)", functionName, argument);
                    break;
            }
        if(StringUtils.isNotEmpty(script))
            Logger.error("commond: ", script);
        return script;
    }

    private static String escapeJsString(String value)
    {
        if(value == null)
            return null;
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for(int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch(c)
            {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if(c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029')
                        sb.append(String.format("\\u%04x", (int) c));
                    else
                        sb.append(c);
            }
        }
        return sb.toString();
    }

    private String functionName;
    private int callType;
    private String argument;


}
