/*
 * Pretty-prints JSON-like text by walking the characters once and keeping a nesting level that
 * braces and brackets raise and lower. It inserts line breaks and tab indentation around braces
 * and brackets and after commas. Characters inside quoted strings get the same treatment, so a
 * comma or brace there is reformatted too.
 */
package com.app.net;

public class StringUtils {
    public static String format(String str){
        int level = 0;
        StringBuffer sb = new StringBuffer();
        int length = str.length();
        char current = '\0';
        char prev = '\0';
        for(int i = 0; i < length; ++i){
            prev = current;
            current = str.charAt(i);

            // Example: {"a":[]} becomes "{", newline, tab, "a": [], newline, "}". The empty
            // brackets stay together because '[' checks the next character and ']' checks the
            // previous one.
            if(current == '{'){
                level++;
                sb.append(current + "\n");
                sb.append(indent(level));
            }else if(current == '}'){
                level--;
                sb.append("\n");
                sb.append(indent(level));
                sb.append(current);
            }else if(current == ','){
                sb.append(current+"\n");
                sb.append(indent(level));
            }else if(current == ':'){
                sb.append(current+" ");
            }else if(current == '['){
                level++;
                // A '[' as the last character makes this lookahead throw
                // StringIndexOutOfBoundsException.
                char next = str.charAt(i+1);
                if(next == ']'){
                    sb.append(current);
                }else{
                    sb.append(current + "\n");
                    sb.append(indent(level));
                }
            }else if(current == ']'){
                level--;
                if(prev == '['){
                    sb.append(current);
                }else {
                    sb.append("\n" + indent(level) + current);
                }
            }else{
                sb.append(current);
            }
        }

        return sb.toString();
    }

    /**
     * A level of zero or below, as after an unmatched closing brace, yields an empty string.
     */
    private static String indent(int level){
        StringBuffer sb = new StringBuffer();

        for(int i=0; i< level; ++i){
            sb.append('\t');
        }

        return sb.toString();
    }
}
