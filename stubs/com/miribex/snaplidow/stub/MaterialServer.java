/*
 * Stand-in for the maker's material server (the online sticker store), which cannot be had here.
 * It serves the sticker groups of one folder over HTTP on this machine's loopback address; each
 * group is a sub-folder (icon.pdata and numbered item folders holding icon.pdata and main.pdata):
 *   GET /list              the group names, one a line
 *   GET /group/NAME.zip    that group's folder as a zip archive
 * Start: java stubs/com/miribex/snaplidow/stub/MaterialServer.java FOLDER PORT
 */
package com.miribex.snaplidow.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class MaterialServer {

    private MaterialServer() {
    }

    /** Serves folder on the loopback port (0: any free port, see getAddress()); stop() ends it. */
    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/list")) {
                    StringBuilder names = new StringBuilder();
                    for (File group : groups(folder)) {
                        names.append(group.getName()).append('\n');
                    }
                    byte[] body = names.toString().getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                } else if (path.startsWith("/group/") && path.endsWith(".zip")) {
                    String name = path.substring(7, path.length() - 4);
                    File group = new File(folder, name);
                    if (!Arrays.asList(groups(folder)).contains(group)) {
                        exchange.sendResponseHeaders(404, -1);
                        return;
                    }
                    exchange.getResponseHeaders().set("Content-Type", "application/zip");
                    exchange.sendResponseHeaders(200, 0);
                    try (ZipOutputStream zip = new ZipOutputStream(exchange.getResponseBody())) {
                        add(zip, group, "");
                    }
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /** The group folders, sorted; hidden folders are not offered. */
    private static File[] groups(File folder) {
        File[] groups = folder.listFiles(f -> f.isDirectory() && !f.getName().startsWith("."));
        groups = groups == null ? new File[0] : groups;
        Arrays.sort(groups);
        return groups;
    }

    private static void add(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                zip.putNextEntry(new ZipEntry(prefix + file.getName() + "/"));
                zip.closeEntry();
                add(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                Files.copy(file.toPath(), zip);
                zip.closeEntry();
            }
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: MaterialServer FOLDER PORT");
            System.exit(2);
        }
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving the sticker groups of " + args[0] + " at http://localhost:"
                + server.getAddress().getPort() + "/");
    }
}
