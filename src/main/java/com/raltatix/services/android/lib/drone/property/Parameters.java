package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Parameters implements DroneAttribute {

    /**
     * Final and never reassigned; setParameters and parcelling fill this same list, so a reference
     * from getParameters sees later updates.
     */
    private final List<Parameter> parameters = new ArrayList<>();

    public Parameters() {
    }

    private Parameters(Parcel in) {
        // readTypedList makes the list hold the parcelled entries in their written order.
        in.readTypedList(parameters, Parameter.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(parameters);
    }

    public static final Creator<Parameters> CREATOR
            = new Creator<Parameters>() {
        @Override
        public Parameters createFromParcel(Parcel source) {
            return new Parameters(source);
        }

        @Override
        public Parameters[] newArray(int size) {
            return new Parameters[size];
        }
    };

    /**
     * @return list of parameters associated with the vehicle.
     */
    public List<Parameter> getParameters() {
        return parameters;
    }

    /**
     * Use to update the parameter list
     * @param parameters
     */
    public void setParameters(Collection<Parameter> parameters){
        // Clearing first means null or empty input leaves the list empty rather than keeping old
        // entries.
        this.parameters.clear();
        if(parameters == null || parameters.isEmpty())
            return;

        this.parameters.addAll(parameters);
    }

    public Collection<Parameter> getParametersList() {
        return parameters;
    }

    public void setParametersList(Collection<Parameter> parameters) {
        setParameters(parameters);
    }

    public Parameter getParameter(String name) {
        return findParameter(name);
    }

    /**
     * Find a specific parameter with parameter name.
     *
     * @param name to lookup the parameter object for (CaSe In-SeNSItive)
     * @return parameter with the give name. Null otherwise.
     */
    public Parameter findParameter(String name){
        if(TextUtils.isEmpty(name))
            return null;

        // Linear scan; with duplicate names the first match in list order wins.
        for(Parameter parameter: parameters){
            if(parameter.getName().equalsIgnoreCase(name))
                return parameter;
        }

        return null;
    }
}
