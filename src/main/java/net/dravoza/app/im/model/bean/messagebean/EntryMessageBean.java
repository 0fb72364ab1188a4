package net.dravoza.app.im.model.bean.messagebean;

import java.util.ArrayList;
import java.util.List;

/**
 * msgContent of an "entry" message: answer text and the clickable entries.
 */
public class EntryMessageBean {
    private String answer;
    private List<EntryList> lists = new ArrayList<>();

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<EntryList> getLists() {
        return lists;
    }

    public void setLists(List<EntryList> lists) {
        this.lists = lists;
    }

    public static class EntryList {
        private String title;
        private String cmd;
        private String step;
        private String type;
        private String id;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCmd() {
            return cmd;
        }

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public String getStep() {
            return step;
        }

        public void setStep(String step) {
            this.step = step;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
