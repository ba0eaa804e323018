/*
 * Reads bundled JSON files from the app's assets. Three methods load their file into a string,
 * parse it as a JSON array and turn each element into an Opportunity carrying id, title, type,
 * location, duration and image URL. GetConferences returns its file's raw text without parsing it.
 * On an I/O or JSON error each method logs the message and returns null rather than a partial
 * list, and the finally block closes the reader whether or not reading succeeded.
 */
package com.cydalia.youthopportunities.util;

import android.content.Context;

import com.cydalia.youthopportunities.model.Opportunity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    /**
     * These names must match files in the assets folder exactly, spelling included. A missing file
     * makes open throw IOException, and the method then returns null.
     */
    private static final String LATEST_ADDITIONS = "latestaddions.json";
    private static final String TRENDING = "trending.json";
    private static final String DEADLINE_APPROACHING = "deadlineapproaching.json";
    private static final String CONFERENCES = "conferences.json";

    public static ArrayList<Opportunity> ParseLatestAdditions(Context context)
    {
        BufferedReader reader = null;

        try{

            ArrayList<Opportunity> opportunities = new ArrayList<>();

            // No charset is given, so the platform default is used, which is UTF-8 on Android.
            InputStreamReader iStream = new InputStreamReader(context.getAssets().open(LATEST_ADDITIONS));

            reader = new BufferedReader(iStream);

            // Use the buffer to read JSON text into a StringBuilder
            StringBuilder builder = new StringBuilder();

            // Used to hold temporary lines of JSON
            String line, jsonStr;

            // readLine drops line terminators; a newline is appended after each line, which leaves
            // the JSON value unchanged.
            while( (line = reader.readLine()) != null){
                builder.append(line).append("\n");
            }

            jsonStr = builder.toString();
            // The file's top level must be a JSON array; an object there throws JSONException.
            JSONArray array = new JSONArray(jsonStr);

            for(int i = 0; i < array.length();i++) {
                // Each field is read with getString, which converts non-string values, so a
                // numeric id of 12 becomes "12". A missing key or a non-object element throws and
                // discards the whole list.
                JSONObject jsonItem = array.getJSONObject(i);
                Opportunity opportunity = new Opportunity();
                opportunity.setId(jsonItem.getString("id"));
                opportunity.setTitle(jsonItem.getString("title"));
                opportunity.setType(jsonItem.getString("type"));
                opportunity.setLocation(jsonItem.getString("location"));
                opportunity.setDuration(jsonItem.getString("duration"));
                opportunity.setImgURL(jsonItem.getString("img"));
                opportunities.add(opportunity);

            }

            return opportunities;
        }
        catch(IOException ex){
            L.d(ex.getMessage() + " ");
        }
        catch(JSONException ex) {
            L.d(ex.getMessage() + " ");
        } finally {
            if (reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    L.d(e.getMessage() + " ");
                }
            }
        }
        // Reached only after a caught error; an empty array yields an empty list instead, so
        // callers must tell null apart from empty.
        return null;
    }

    /**
     * Same reading and mapping as ParseLatestAdditions, applied to the trending asset.
     */
    public static ArrayList<Opportunity> ParseTrending(Context context)
    {
        BufferedReader reader = null;

        try{

            ArrayList<Opportunity> opportunities = new ArrayList<>();

            InputStreamReader iStream = new InputStreamReader(context.getAssets().open(TRENDING));

            reader = new BufferedReader(iStream);

            // Use the buffer to read JSON text into a StringBuilder
            StringBuilder builder = new StringBuilder();

            // Used to hold temporary lines of JSON
            String line, jsonStr;

            while( (line = reader.readLine()) != null){
                builder.append(line).append("\n");
            }

            jsonStr = builder.toString();
            JSONArray array = new JSONArray(jsonStr);

            for(int i = 0; i < array.length();i++) {
                JSONObject jsonItem = array.getJSONObject(i);
                Opportunity opportunity = new Opportunity();
                opportunity.setId(jsonItem.getString("id"));
                opportunity.setTitle(jsonItem.getString("title"));
                opportunity.setType(jsonItem.getString("type"));
                opportunity.setLocation(jsonItem.getString("location"));
                opportunity.setDuration(jsonItem.getString("duration"));
                opportunity.setImgURL(jsonItem.getString("img"));
                opportunities.add(opportunity);

            }

            return opportunities;
        }
        catch(IOException ex){
            L.d(ex.getMessage() + " ");
        }
        catch(JSONException ex) {
            L.d(ex.getMessage() + " ");
        } finally {
            if (reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    L.d(e.getMessage() + " ");
                }
            }
        }
        return null;
    }

    /**
     * Same procedure again, for the deadline-approaching asset.
     */
    public static ArrayList<Opportunity> ParseDeadlineApproaching(Context context)
    {
        BufferedReader reader = null;

        try{

            ArrayList<Opportunity> opportunities = new ArrayList<>();

            InputStreamReader iStream = new InputStreamReader(context.getAssets().open(DEADLINE_APPROACHING));

            reader = new BufferedReader(iStream);

            // Use the buffer to read JSON text into a StringBuilder
            StringBuilder builder = new StringBuilder();

            // Used to hold temporary lines of JSON
            String line, jsonStr;

            while( (line = reader.readLine()) != null){
                builder.append(line).append("\n");
            }

            jsonStr = builder.toString();
            JSONArray array = new JSONArray(jsonStr);

            for(int i = 0; i < array.length();i++) {
                JSONObject jsonItem = array.getJSONObject(i);
                Opportunity opportunity = new Opportunity();
                opportunity.setId(jsonItem.getString("id"));
                opportunity.setTitle(jsonItem.getString("title"));
                opportunity.setType(jsonItem.getString("type"));
                opportunity.setLocation(jsonItem.getString("location"));
                opportunity.setDuration(jsonItem.getString("duration"));
                opportunity.setImgURL(jsonItem.getString("img"));
                opportunities.add(opportunity);

            }

            return opportunities;
        }
        catch(IOException ex){
            L.d(ex.getMessage() + " ");
        }
        catch(JSONException ex) {
            L.d(ex.getMessage() + " ");
        } finally {
            if (reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    L.d(e.getMessage() + " ");
                }
            }
        }
        // Null signals an error, as in the other parsers.
        return null;
    }


    /**
     * Returns the conferences asset as text, with each line ending in "\n". The JSON is never
     * parsed here, so malformed content is passed on, and only an I/O error produces null.
     */
    public static String GetConferences(Context context)
    {
        BufferedReader reader = null;

        try{

            ArrayList<Opportunity> opportunities = new ArrayList<>();

            InputStreamReader iStream = new InputStreamReader(context.getAssets().open(CONFERENCES));

            reader = new BufferedReader(iStream);

            // Use the buffer to read JSON text into a StringBuilder
            StringBuilder builder = new StringBuilder();

            // Used to hold temporary lines of JSON
            String line, jsonStr;

            while( (line = reader.readLine()) != null){
                builder.append(line).append("\n");
            }

            jsonStr = builder.toString();

            return jsonStr;
        }
        catch(IOException ex){
            L.d(ex.getMessage() + " ");
        } finally {
            if (reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    L.d(e.getMessage() + " ");
                }
            }
        }
        return null;
    }
}
