// Stand-in for the app's backend, which cannot be had: the find-doctors tab.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Expert teams, doctors offering service packages, their cities and the package types. Seed keys:
 * expertTeams, doctors (with cityCode and channels, the team channels they belong to), tariffPkgs
 * (supplier = doctor uuid), cities, basecodes.
 */
final class DoctorApi {

    private DoctorApi() {
    }

    static void register(Routes r, Store s) {
        r.on("/rshms/rapi/v1/expertteam/list", req -> expertTeams(s, req));
        r.on("/rshms/rapi/v1/pdata/svcdoctorlist", req -> svcDoctors(s, req));
        r.on("/rshms/rapi/v1/doccity/list", req -> cities(s, req));
        r.on("/rshms/rapi/v1/basecode/list", req -> basecodes(s, req));
    }

    /** Teams shown in the app (isShow), whose name holds the name sent; model doctor.model.Expertteam. */
    private static JSONObject expertTeams(Store s, Request req) {
        String name = req.get("name");
        String isShow = req.get("isShow");
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = s.seedList("expertTeams");
        for (int i = 0; i < all.size(); i++) {
            JSONObject t = all.getJSONObject(i);
            if ((isShow.isEmpty() || isShow.equals(t.getString("isShow"))) && t.getString("name").contains(name)) {
                JSONObject item = new JSONObject();
                item.put("id", t.getString("id"));
                item.put("name", t.getString("name"));
                item.put("title", t.getString("title"));
                item.put("introduction", t.getString("introduction"));
                item.put("photoUrl", req.image(t.getString("photoUrl")));
                item.put("channelId", t.getString("channelId"));
                found.add(item);
            }
        }
        JSONObject o = Reply.ok();
        o.put("resultCount", found.size());
        o.put("resultList", Reply.page(found, req.getInt("page", 1), req.getInt("pageSize", 10)));
        return o;
    }

    /**
     * Doctors with at least one service package, narrowed by name (part of the doctor's name),
     * city (city code), svcType (a package of that type), channel (member of that team's channel)
     * and svcPeriod (ALL or a package period); model doctor.model.DoctorSearch, getDoctorList().
     */
    private static JSONObject svcDoctors(Store s, Request req) {
        String name = req.get("name");
        String city = req.get("city");
        String svcType = req.get("svcType");
        String channel = req.get("channel");
        String period = req.get("svcPeriod");
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = s.seedList("doctors");
        for (int i = 0; i < all.size(); i++) {
            JSONObject d = all.getJSONObject(i);
            JSONObject doc = doctorJson(s, req, d, period);
            JSONArray pkgs = doc.getJSONArray("tariffPkgList");
            JSONArray channels = d.getJSONArray("channels");
            if (pkgs.isEmpty()
                    || !d.getString("name").contains(name)
                    || !city.isEmpty() && !city.equals(d.getString("cityCode"))
                    || !channel.isEmpty() && (channels == null || !channels.contains(channel))
                    || !svcType.isEmpty() && pkgs.stream().noneMatch(p -> svcType.equals(((JSONObject) p).getString("svcType")))) {
                continue;
            }
            found.add(doc);
        }
        int page = req.getInt("page", 1);
        int size = req.getInt("pageSize", 10);
        JSONObject o = Reply.ok();
        o.put("resultCount", found.size());
        o.put("page", page);
        o.put("pageSize", size);
        o.put("doctorList", Reply.page(found, page, size));
        return o;
    }

    /**
     * A doctor as doctor.model.Doctor reads it: the seeded fields, the photo sized as asked and
     * the doctor's packages (those of the period sent, all for ALL or none sent).
     */
    static JSONObject doctorJson(Store s, Request req, JSONObject seeded, String period) {
        JSONObject d = new JSONObject();
        d.putAll(seeded);
        d.remove("channels");
        d.put("photoUrl", req.image(seeded.getString("photoUrl")));
        JSONArray pkgs = new JSONArray();
        JSONArray all = s.seedList("tariffPkgs");
        for (int i = 0; i < all.size(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (seeded.getString("uuid").equals(p.getString("supplier"))
                    && (period == null || period.isEmpty() || "ALL".equals(period) || period.equals(p.getString("svcPeriod")))) {
                JSONObject pkg = new JSONObject();
                pkg.putAll(p);
                pkg.put("supplierName", seeded.getString("name"));
                pkg.put("picture", req.abs(p.getString("picture")));
                pkgs.add(pkg);
            }
        }
        d.put("tariffPkgList", pkgs);
        return d;
    }

    /** The seeded cities where some doctor works; model doctor.model.City. */
    private static JSONObject cities(Store s, Request req) {
        Set<String> used = new LinkedHashSet<>();
        JSONArray doctors = s.seedList("doctors");
        for (int i = 0; i < doctors.size(); i++) {
            used.add(doctors.getJSONObject(i).getString("cityCode"));
        }
        JSONArray list = new JSONArray();
        JSONArray all = s.seedList("cities");
        for (int i = 0; i < all.size(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (used.contains(c.getString("cityCode"))) {
                JSONObject item = new JSONObject();
                item.put("cityCode", c.getString("cityCode"));
                item.put("cityName", c.getString("cityName"));
                list.add(item);
            }
        }
        JSONObject o = Reply.ok();
        o.put("resultCount", list.size());
        o.put("resultList", list);
        return o;
    }

    /** The codes of one type (typeCode), in their serial order; model doctor.model.Basecode. */
    private static JSONObject basecodes(Store s, Request req) {
        String type = req.get("typeCode");
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = s.seedList("basecodes");
        for (int i = 0; i < all.size(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (type.isEmpty() || type.equals(c.getString("typeCode"))) {
                JSONObject item = new JSONObject();
                item.putAll(c);
                found.add(item);
            }
        }
        found.sort(Comparator.comparingInt(c -> c.getIntValue("typeSerialNumber")));
        JSONObject o = Reply.ok();
        o.put("resultCount", found.size());
        o.put("resultList", found);
        return o;
    }
}
