/*
 * StandInServer: a STAND-IN for the verification server. It is NOT the real verification server.
 *
 * It lets the program's syntax check, upload, simulator and verifier run on a machine that has no
 * verification server. It speaks the client's line protocol (the dialect ServerConnection and
 * ResponseParser read) and computes every answer from the model it is sent:
 *
 *   syntaxCheck, newXMLSystem2  reads the XML (templates, locations, transitions, the global
 *                               declaration's int and clock variables, the instantiation and the
 *                               system line) and answers one error row per structural fault:
 *                               a template with no initial location, a process of an unknown
 *                               template (or with the wrong number of arguments), a transition to
 *                               or from a missing location, a system line that is missing or
 *                               names no process. An int initialiser that is not a number gives a
 *                               warning row and the value 0. With no errors it answers the
 *                               structure: variables, clocks, processes with their parameters.
 *                               newXMLSystem2 also keeps the system for the commands below;
 *                               one answered with error rows leaves no system loaded.
 *   getInitialState             every process at its initial location, the variables at their
 *                               initial values.
 *   getTransitions              every transition leaving a current location, each one alone with
 *                               the state it reaches (its process moves to the target location).
 *   modelCheck                  "E<> P.l" by a search of the location graph: T with a trace when
 *                               location l of process P can be reached, F when it cannot. Every
 *                               other formula answers M ("maybe"), with no trace.
 *   version, getOptionsInfo, setOptions, quit.
 *
 * What it does NOT do: no clock semantics (states carry no clock constraints), no guards, no
 * invariants, no synchronisation (each transition is taken alone by its own process), no
 * assignments (variables keep their values), no urgent/committed locations, no local
 * declarations, no arrays. Reachability it reports as T is therefore reachability of the location
 * graph only; F is sound, since the location graph allows every run the real semantics allows.
 *
 * Options (the format the client's OptionRegistry reads). getOptionsInfo answers one option per
 * line, words separated by spaces:
 *     toggle NAME VALUE LABEL   a check box; VALUE is 1 (on) or 0 (off)
 *     radio NAME LABEL          a choice, given by the item lines after it
 *     item LABEL                one choice of the radio line above; the first is the default
 * NAME is one word; LABEL is the rest of the line. This stand-in offers
 *     radio order Search order  "Breadth first" (a shortest trace) or "Depth first"
 *     toggle trace 1 Diagnostic trace    1: modelCheck sends its trace, 0: it sends none
 * setOptions takes one option per line, "NAME VALUE" (VALUE: 1/0 for a toggle, the item LABEL for
 * a radio); blank lines are skipped. An unknown name or value answers an error.
 *
 * Start it (no build step; needs Java 17 or later):
 *     java stubs/StandInServer.java                 speaks on stdin/stdout (as the client's child
 *                                                   process; stubs/bin-Linux/server does this)
 *     java stubs/StandInServer.java --port [N]      listens on localhost port N (default 2350),
 *                                                   one session per connection
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class StandInServer {
    public static final int DEFAULT_PORT = 2350;

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            new Session(System.in, System.out).run();
            System.exit(0);
        }
        if (!args[0].equals("--port") || args.length > 2) {
            System.err.println("usage: java StandInServer.java [--port [N]]");
            System.exit(2);
        }
        int port = args.length == 2 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.err.println("Stand-in verification server listening on localhost port " + listener.getLocalPort());
        while (true) {
            final Socket socket = listener.accept();
            Thread thread = new Thread(() -> {
                try (socket) {
                    new Session(socket.getInputStream(), socket.getOutputStream()).run();
                } catch (IOException e) {
                    System.err.println("session ended: " + e.getMessage());
                }
            });
            thread.start();
        }
    }
}

/** An error answered with an "error" reply; the session goes on. */
class RequestError extends Exception {
    RequestError(String message) {
        super(message);
    }
}

/** One client session: reads commands and writes replies. */
class Session {
    private final BufferedReader in;
    private final Writer out;
    private final StringBuilder reply = new StringBuilder();
    private final ArrayDeque<String> pending = new ArrayDeque<>();
    private SystemInfo system;
    private final Map<String, String> options = new LinkedHashMap<>();
    private final Map<String, String[]> choices = new LinkedHashMap<>();
    private final Map<String, String> labels = new HashMap<>();

    Session(InputStream input, OutputStream output) {
        in = new BufferedReader(new InputStreamReader(input));
        out = new OutputStreamWriter(output);
        choices.put("order", new String[] {"Breadth first", "Depth first"});
        options.put("order", "Breadth first");
        labels.put("order", "Search order");
        choices.put("trace", new String[] {"0", "1"});
        options.put("trace", "1");
        labels.put("trace", "Diagnostic trace");
    }

    void run() throws IOException {
        send("ok\n.\n");
        String command;
        while ((command = in.readLine()) != null) {
            command = command.trim();
            if (command.isEmpty())
                continue;
            if (command.equals("quit"))
                return;
            reply.setLength(0);
            try {
                answer(command);
            } catch (RequestError e) {
                // Nothing may follow an error reply, so anything written so far is dropped.
                reply.setLength(0);
                reply.append("error\n").append(text(e.getMessage())).append('\n');
            }
            send(reply.toString());
        }
    }

    private void send(String s) throws IOException {
        // The client reads bytes as characters, so only ASCII may be sent.
        out.write(s.replaceAll("[^\\x00-\\x7F]", "?"));
        out.flush();
    }

    /** Reads the lines of a request block up to the line holding only ".". */
    private String readBlock() throws IOException {
        StringBuilder block = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null && !line.equals("."))
            block.append(line).append('\n');
        return block.toString();
    }

    /** A TEXT item of the reply: every '.' doubled, then the terminating '.'. */
    static String text(String s) {
        return s.replace(".", "..") + ".";
    }

    private void answer(String command) throws IOException, RequestError {
        switch (command) {
            case "version":
                reply.append("ok\n").append(text("Stand-in verification server 0.1 (not the real server:"
                        + " no clock, guard or synchronisation semantics)")).append('\n');
                break;
            case "getOptionsInfo":
                StringBuilder info = new StringBuilder();
                for (Map.Entry<String, String[]> option : choices.entrySet()) {
                    String name = option.getKey();
                    if (option.getValue()[0].equals("0")) {
                        info.append("toggle ").append(name).append(' ').append(options.get(name)).append(' ')
                            .append(labels.get(name)).append('\n');
                        continue;
                    }
                    info.append("radio ").append(name).append(' ').append(labels.get(name)).append('\n');
                    for (String choice : option.getValue())
                        info.append("item ").append(choice).append('\n');
                }
                reply.append("ok\n").append(text(info.toString())).append('\n');
                break;
            case "setOptions":
                setOptions(readBlock());
                reply.append("ok\n.\n");
                break;
            case "syntaxCheck":
                check(readBlock(), false);
                break;
            case "newXMLSystem2":
                check(readBlock(), true);
                break;
            case "getInitialState":
                SystemInfo s = loaded();
                reply.append("ok\n");
                writeState(s.initialLocations(), s.initialValues());
                break;
            case "getTransitions":
                getTransitions();
                break;
            case "modelCheck":
                modelCheck(readBlock().trim());
                break;
            default:
                throw new RequestError("Unknown command " + command);
        }
    }

    private void setOptions(String block) throws RequestError {
        Map<String, String> next = new LinkedHashMap<>(options);
        for (String line : block.split("\n")) {
            line = line.trim();
            if (line.isEmpty())
                continue;
            String[] pair = line.split("\\s+", 2);
            String[] values = choices.get(pair[0]);
            if (values == null || pair.length < 2 || !List.of(values).contains(pair[1]))
                throw new RequestError("Unknown option or value: " + line);
            next.put(pair[0], pair[1]);
        }
        options.putAll(next);
    }

    private SystemInfo loaded() throws RequestError {
        if (system == null)
            throw new RequestError("No system loaded");
        return system;
    }

    private void check(String xml, boolean keep) {
        SystemInfo s = new SystemInfo(xml);
        if (keep)
            system = s.hasErrors() ? null : s;
        reply.append("ok\n");
        for (String[] row : s.rows)
            reply.append(row[0]).append('\n').append(text(row[1])).append('\n').append(row[2]).append('\n')
                .append(text(row[3])).append('\n');
        reply.append(".\n");
        if (s.hasErrors()) {
            reply.append("0\n");
            return;
        }
        reply.append("1\n");
        reply.append(String.join(" ", s.variables.keySet())).append(" .\n");
        reply.append(String.join(" ", s.clocks)).append(" .\n");
        for (Process p : s.processes) {
            reply.append(p.name).append(' ').append(p.template.name).append('\n');
            for (Map.Entry<String, String> arg : p.arguments.entrySet())
                reply.append(arg.getKey()).append(' ').append(text(arg.getValue())).append('\n');
            reply.append(".\n");
        }
        reply.append(".\n");
    }

    /** STATE: location indices, an empty clock constraint list (no clock semantics), values. */
    private void writeState(int[] locations, int[] values) {
        for (int l : locations)
            reply.append(l).append(' ');
        reply.append(".\n.\n");
        for (int v : values)
            reply.append(v).append(' ');
        reply.append(".\n");
    }

    private void writeEdge(int process, int edge) {
        // Process 0-based, transition 1-based among the template's transitions.
        reply.append("1\n").append(process).append(' ').append(edge + 1).append("\n.\n");
    }

    /** The next whitespace-separated token of the request, reading further lines as needed. */
    private String nextToken() throws IOException, RequestError {
        while (pending.isEmpty()) {
            String line = in.readLine();
            if (line == null)
                throw new RequestError("Request ended early");
            for (String token : line.trim().split("\\s+"))
                if (!token.isEmpty())
                    pending.add(token);
        }
        return pending.removeFirst();
    }

    private int nextInt() throws IOException, RequestError {
        return parse(nextToken());
    }

    private void getTransitions() throws IOException, RequestError {
        // The state comes as tokens: location indices ".", clock constraints (i j bound ".")* ".",
        // values ".". The stand-in reads past the constraints and does not use them.
        pending.clear();
        List<Integer> locationList = new ArrayList<>(), valueList = new ArrayList<>();
        for (String t; !(t = nextToken()).equals(".");)
            locationList.add(parse(t));
        for (String t; !(t = nextToken()).equals(".");) {
            nextInt();
            nextInt();
            nextToken();
        }
        for (String t; !(t = nextToken()).equals(".");)
            valueList.add(parse(t));
        SystemInfo s = loaded();
        if (locationList.size() != s.processes.size() || valueList.size() > s.variables.size())
            throw new RequestError("State does not match the loaded system");
        int[] locations = locationList.stream().mapToInt(Integer::intValue).toArray();
        int[] values = new int[s.variables.size()];
        for (int i = 0; i < valueList.size(); i++)
            values[i] = valueList.get(i);
        for (int p = 0; p < locations.length; p++)
            if (locations[p] < 0 || locations[p] >= s.processes.get(p).template.locations.size())
                throw new RequestError("No location " + locations[p] + " in process " + s.processes.get(p).name);

        reply.append("ok\n");
        for (int p = 0; p < locations.length; p++) {
            Template t = s.processes.get(p).template;
            for (int e = 0; e < t.edges.size(); e++) {
                int[] edge = t.edges.get(e);
                if (edge[0] != locations[p])
                    continue;
                int[] next = locations.clone();
                next[p] = edge[1];
                writeState(locations, values);
                writeEdge(p, e);
                writeState(next, values);
            }
        }
        reply.append(".\n");
    }

    private static int parse(String token) throws RequestError {
        try {
            return Integer.parseInt(token);
        } catch (NumberFormatException e) {
            throw new RequestError("Integer expected in state: " + token);
        }
    }

    private void modelCheck(String formula) throws RequestError {
        SystemInfo s = loaded();
        Matcher m = Pattern.compile("E\\s*<>\\s*([A-Za-z_]\\w*)\\s*\\.\\s*([A-Za-z_]\\w*)").matcher(formula);
        if (!m.matches()) {
            reply.append("ok\nM\n-1\n0\n");
            return;
        }
        int p = s.indexOfProcess(m.group(1));
        if (p < 0)
            throw new RequestError("Unknown process " + m.group(1));
        Template t = s.processes.get(p).template;
        int goal = t.locationNames.indexOf(m.group(2));
        if (goal < 0)
            throw new RequestError("Unknown location " + m.group(2) + " of process " + m.group(1));

        // Search process P's location graph (the others stay where they start), remembering for
        // each location the transition it was first reached by.
        int[] via = new int[t.locations.size()];
        java.util.Arrays.fill(via, -2);
        ArrayDeque<Integer> open = new ArrayDeque<>();
        via[t.initial] = -1;
        open.add(t.initial);
        boolean depth = options.get("order").equals("Depth first");
        while (!open.isEmpty() && via[goal] == -2) {
            int l = depth ? open.removeLast() : open.removeFirst();
            for (int e = 0; e < t.edges.size(); e++) {
                int[] edge = t.edges.get(e);
                if (edge[0] == l && via[edge[1]] == -2) {
                    via[edge[1]] = e;
                    open.add(edge[1]);
                }
            }
        }
        if (via[goal] == -2) {
            reply.append("ok\nF\n-1\n0\n");
            return;
        }
        if (options.get("trace").equals("0")) {
            reply.append("ok\nT\n-1\n0\n");
            return;
        }
        List<Integer> path = new ArrayList<>();
        for (int l = goal; via[l] != -1; l = t.edges.get(via[l])[0])
            path.add(0, via[l]);
        reply.append("ok\nT\n").append(path.size()).append("\n-1\n");
        int[] locations = s.initialLocations();
        int[] values = s.initialValues();
        writeState(locations, values);
        for (int e : path) {
            locations[p] = t.edges.get(e)[1];
            writeEdge(p, e);
            writeState(locations, values);
        }
        reply.append(".\n");
    }
}

/** A template as the stand-in reads it. */
class Template {
    String name = "";
    String parameter = "";
    String path;
    List<String> locations = new ArrayList<>();     // location ids, in document order
    List<String> locationNames = new ArrayList<>(); // location names ("" when unnamed)
    int initial = -1;
    List<int[]> edges = new ArrayList<>();          // {source index, target index}, document order
}

/** A process of the system line: its name, template and formal parameter -> argument text. */
class Process {
    String name;
    Template template;
    Map<String, String> arguments = new LinkedHashMap<>();
}

/** The system read from the XML, with the rows (kind, path, "l1 c1 l2 c2", message) found. */
class SystemInfo {
    final List<String[]> rows = new ArrayList<>();
    final Map<String, Integer> variables = new LinkedHashMap<>();
    final List<String> clocks = new ArrayList<>();
    final List<Template> templates = new ArrayList<>();
    final List<Process> processes = new ArrayList<>();

    private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_]\\w*");

    SystemInfo(String xml) {
        Element nta;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(false);
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(null);
            nta = builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (SAXParseException e) {
            error("/nta", e.getLineNumber(), e.getColumnNumber(), e.getLineNumber(), e.getColumnNumber(),
                    "XML: " + e.getMessage());
            return;
        } catch (Exception e) {
            error("/nta", 1, 1, 1, 1, "XML: " + e.getMessage());
            return;
        }
        int templateIndex = 0;
        String instantiation = null, systemText = null;
        for (Node n = nta.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element))
                continue;
            Element e = (Element) n;
            switch (e.getTagName()) {
                case "declaration":
                    readDeclaration(e.getTextContent());
                    break;
                case "template":
                    readTemplate(e, "/nta/template[" + (++templateIndex) + "]");
                    break;
                case "instantiation":
                    instantiation = e.getTextContent();
                    break;
                case "system":
                    systemText = e.getTextContent();
                    break;
            }
        }
        readSystem(instantiation, systemText);
    }

    boolean hasErrors() {
        for (String[] row : rows)
            if (row[0].equals("error"))
                return true;
        return false;
    }

    int indexOfProcess(String name) {
        for (int i = 0; i < processes.size(); i++)
            if (processes.get(i).name.equals(name))
                return i;
        return -1;
    }

    int[] initialLocations() {
        int[] locations = new int[processes.size()];
        for (int i = 0; i < locations.length; i++)
            locations[i] = processes.get(i).template.initial;
        return locations;
    }

    int[] initialValues() {
        return variables.values().stream().mapToInt(Integer::intValue).toArray();
    }

    private void row(String kind, String path, int line, int column, int endLine, int endColumn, String message) {
        rows.add(new String[] {kind, path, line + " " + column + " " + endLine + " " + endColumn, message});
    }

    private void error(String path, int line, int column, int endLine, int endColumn, String message) {
        row("error", path, line, column, endLine, endColumn, message);
    }

    /** Row at the text span [start, end) of an element's text. */
    private void row(String kind, String path, String text, int start, int end, String message) {
        int[] from = position(text, start), to = position(text, end);
        row(kind, path, from[0], from[1], to[0], to[1], message);
    }

    /** 1-based line and column of an offset in a text. */
    private static int[] position(String text, int offset) {
        int line = 1, column = 1;
        for (int i = 0; i < offset && i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                line++;
                column = 1;
            } else {
                column++;
            }
        }
        return new int[] {line, column};
    }

    private static Element child(Element e, String tag) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equals(tag))
                return (Element) n;
        return null;
    }

    private static String childText(Element e, String tag) {
        Element c = child(e, tag);
        return c == null ? "" : c.getTextContent().trim();
    }

    /** The text with comments blanked out, so offsets and line breaks stay as they were. */
    private static String stripComments(String text) {
        StringBuilder s = new StringBuilder(text);
        Matcher m = Pattern.compile("//[^\n]*|/\\*(?s:.*?)\\*/").matcher(text);
        while (m.find())
            for (int i = m.start(); i < m.end(); i++)
                if (s.charAt(i) != '\n')
                    s.setCharAt(i, ' ');
        return s.toString();
    }

    /** Start offsets of the top-level statements (text up to ';'), skipping bodies in braces. */
    private static List<int[]> statements(String text) {
        List<int[]> result = new ArrayList<>();
        int depth = 0, start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
                if (depth == 0)
                    start = i + 1;
            } else if (c == ';' && depth == 0) {
                result.add(new int[] {start, i});
                start = i + 1;
            }
        }
        return result;
    }

    /** Splits at the commas outside brackets and parentheses; returns {start, end} spans. */
    private static List<int[]> splitTopLevel(String text, int start, int end) {
        List<int[]> parts = new ArrayList<>();
        int depth = 0, from = start;
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            if (c == '(' || c == '[')
                depth++;
            else if (c == ')' || c == ']')
                depth--;
            else if (c == ',' && depth == 0) {
                parts.add(new int[] {from, i});
                from = i + 1;
            }
        }
        parts.add(new int[] {from, end});
        return parts;
    }

    private void readDeclaration(String original) {
        String text = stripComments(original);
        Pattern intDeclaration = Pattern.compile("\\s*int\\s*(\\[[^\\]]*\\])?\\s+");
        Pattern clockDeclaration = Pattern.compile("\\s*clock\\s+");
        Pattern declarator = Pattern.compile("\\s*([A-Za-z_]\\w*)\\s*(\\[)?\\s*(?:=\\s*(.*?))?\\s*");
        for (int[] statement : statements(text)) {
            Matcher m = intDeclaration.matcher(text).region(statement[0], statement[1]);
            boolean isInt = m.lookingAt();
            if (!isInt && !(m = clockDeclaration.matcher(text).region(statement[0], statement[1])).lookingAt())
                continue;
            for (int[] part : splitTopLevel(text, m.end(), statement[1])) {
                Matcher d = declarator.matcher(text).region(part[0], part[1]);
                if (!d.matches() || d.group(2) != null)
                    continue; // arrays and forms the stand-in does not read
                if (!isInt) {
                    clocks.add(d.group(1));
                    continue;
                }
                int value = 0;
                if (d.group(3) != null) {
                    try {
                        value = Integer.parseInt(d.group(3));
                    } catch (NumberFormatException e) {
                        row("warning", "/nta/declaration", original, d.start(3), d.end(3),
                                "The stand-in server computes no expressions; " + d.group(1) + " starts at 0");
                    }
                }
                variables.put(d.group(1), value);
            }
        }
    }

    private void readTemplate(Element element, String path) {
        Template t = new Template();
        t.path = path;
        t.name = childText(element, "name");
        t.parameter = childText(element, "parameter");
        templates.add(t);
        Map<String, Integer> ids = new HashMap<>();
        int transitionIndex = 0;
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element))
                continue;
            Element e = (Element) n;
            switch (e.getTagName()) {
                case "location":
                    ids.put(e.getAttribute("id"), t.locations.size());
                    t.locations.add(e.getAttribute("id"));
                    t.locationNames.add(childText(e, "name"));
                    break;
                case "transition":
                    String transitionPath = path + "/transition[" + (++transitionIndex) + "]";
                    Element source = child(e, "source"), target = child(e, "target");
                    Integer from = source == null ? null : ids.get(source.getAttribute("ref"));
                    Integer to = target == null ? null : ids.get(target.getAttribute("ref"));
                    if (from == null)
                        error(transitionPath, 1, 1, 1, 1, "Transition of template " + t.name + " leaves a missing location");
                    if (to == null)
                        error(transitionPath, 1, 1, 1, 1, "Transition of template " + t.name + " goes to a missing location");
                    t.edges.add(new int[] {from == null ? -1 : from, to == null ? -1 : to});
                    break;
            }
        }
        // The init element follows the locations, so its reference is resolved after them.
        Element init = child(element, "init");
        if (init != null)
            t.initial = ids.getOrDefault(init.getAttribute("ref"), -1);
        if (t.initial < 0)
            error(path, 1, 1, 1, 1, "Template " + t.name + " has no initial location");
    }

    private Template findTemplate(String name) {
        for (Template t : templates)
            if (t.name.equals(name))
                return t;
        return null;
    }

    private List<String> formalParameters(Template t) {
        List<String> names = new ArrayList<>();
        if (t.parameter.trim().isEmpty())
            return names;
        for (int[] part : splitTopLevel(t.parameter, 0, t.parameter.length())) {
            Matcher m = Pattern.compile("([A-Za-z_]\\w*)\\s*(\\[.*\\])?\\s*$").matcher(t.parameter.substring(part[0], part[1]));
            names.add(m.find() ? m.group(1) : "");
        }
        return names;
    }

    private void readSystem(String instantiation, String systemText) {
        Map<String, Process> assigned = new HashMap<>();
        Pattern assignment = Pattern.compile("\\s*([A-Za-z_]\\w*)\\s*:?=\\s*([A-Za-z_]\\w*)\\s*(?:\\((.*)\\))?\\s*", Pattern.DOTALL);
        Pattern systemLine = Pattern.compile("\\s*system\\s+(.*)", Pattern.DOTALL);
        String[][] parts = {{"/nta/instantiation", instantiation}, {"/nta/system", systemText}};
        boolean found = false;
        for (String[] part : parts) {
            if (part[1] == null)
                continue;
            String path = part[0], original = part[1], text = stripComments(original);
            for (int[] statement : statements(text)) {
                Matcher m = assignment.matcher(text).region(statement[0], statement[1]);
                if (m.matches()) {
                    Process p = new Process();
                    p.name = m.group(1);
                    p.template = findTemplate(m.group(2));
                    if (p.template == null) {
                        row("error", path, original, m.start(2), m.end(2), "Unknown template " + m.group(2));
                        continue;
                    }
                    List<String> formals = formalParameters(p.template);
                    List<int[]> actuals = m.group(3) == null || m.group(3).trim().isEmpty()
                            ? new ArrayList<>() : splitTopLevel(text, m.start(3), m.end(3));
                    if (formals.size() != actuals.size()) {
                        row("error", path, original, m.start(2), m.end(), "Template " + m.group(2) + " takes "
                                + formals.size() + " arguments, not " + actuals.size());
                        continue;
                    }
                    for (int i = 0; i < formals.size(); i++)
                        p.arguments.put(formals.get(i), text.substring(actuals.get(i)[0], actuals.get(i)[1]).trim());
                    assigned.put(p.name, p);
                    continue;
                }
                m = systemLine.matcher(text).region(statement[0], statement[1]);
                if (!m.matches())
                    continue;
                found = true;
                Matcher name = IDENTIFIER.matcher(text).region(m.start(1), m.end(1));
                while (name.find()) {
                    Process p = assigned.get(name.group());
                    if (p == null && findTemplate(name.group()) != null) {
                        // A template named on the system line is a process of its own name.
                        p = new Process();
                        p.name = name.group();
                        p.template = findTemplate(name.group());
                    }
                    if (p == null)
                        row("error", path, original, name.start(), name.end(), "Unknown template or process " + name.group());
                    else
                        processes.add(p);
                }
            }
        }
        if (!found)
            error("/nta/system", 1, 1, 1, 1, "No system line");
        else if (processes.isEmpty() && !hasErrors())
            error("/nta/system", 1, 1, 1, 1, "The system line names no process");
    }
}
