/*
 * Holder for a model reply: fastjson fills root with one Model per array element, and each Model
 * carries a model name and its code-library row. Model is a static nested class, so its instances
 * exist without an enclosing Product.
 */
package com.privovel.wsn.smarthome.ui.code_library.bean;

import java.util.List;

/**
 * 码库返回的某类电器的型号列表(cmd=device_model)，
 * JSON为{"root":[{"model":"型号","row":码库行号},...]}。
 */
public class Product {
    private List<Model> root;

    public List<Model> getRoot() {
        return root;
    }

    public void setRoot(List<Model> root) {
        this.root = root;
    }

    /**
     * 一个型号：model为型号名称，row为它在码库中的行号
     */
    public static class Model {
        private String model;
        private int row;

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public int getRow() {
            return row;
        }

        public void setRow(int row) {
            this.row = row;
        }
    }
}
