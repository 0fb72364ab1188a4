package net.dravoza.app.im.model.bean.messagebean;

import java.util.List;

/**
 * Data of a "consultation" message: the activities the user consults about.
 */
public class ConsultationBean {
    private List<ActivitiesBean> activities;

    public List<ActivitiesBean> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivitiesBean> activities) {
        this.activities = activities;
    }

    public static class ActivitiesBean {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
