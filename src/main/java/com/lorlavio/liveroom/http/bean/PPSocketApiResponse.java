/*
 * Mirrors the endpoints answer: one main address plus a list of named backup nodes. Every part is
 * read through getters only, and any part the answer omits stays null.
 */
package com.lorlavio.liveroom.http.bean;

import java.util.List;

/**
 * The signalling endpoints: the main address and the backup nodes.
 */
public class PPSocketApiResponse {

    private EndPoints endPoints;

    public EndPoints getEndPoints() {
        return endPoints;
    }

    public static class EndPoints {

        private String address;

        private List<Node> backupNodes;

        public String getAddress() {
            return address;
        }

        public List<Node> getBackupNodes() {
            return backupNodes;
        }
    }

    public static class Node {

        private String name;

        private String addr;

        public String getName() {
            return name;
        }

        public String getAddr() {
            return addr;
        }
    }
}
