-- Database of the CDLWeb stand-in (stubs/webserver): the server side of the CDLWeb menu.
-- Run as the MariaDB administrator: mariadb < cdlweb.sql
-- The program reads the columns by position: keep their order.
-- Web accounts: INSERT INTO cdlweb_users (instelling, naam, password) VALUES ('...', '...', '...');
CREATE DATABASE IF NOT EXISTS cdlweb CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'cdl'@'localhost' IDENTIFIED BY 'cdl';
GRANT ALL ON cdlweb.* TO 'cdl'@'localhost';
USE cdlweb;
CREATE TABLE IF NOT EXISTS cdlweb_users (
  id         INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  instelling VARCHAR(255) NOT NULL,
  naam       VARCHAR(255) NOT NULL DEFAULT '',
  password   VARCHAR(255) NOT NULL
);
CREATE TABLE IF NOT EXISTS clients (
  id            INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naam          VARCHAR(255) NOT NULL DEFAULT '',
  voornaam      VARCHAR(255) NOT NULL DEFAULT '',
  geboortedatum DATE NULL,
  leeftijd      INT NOT NULL DEFAULT 0,
  sexe          INT NOT NULL DEFAULT 0,
  opleiding     INT NOT NULL DEFAULT 0,
  groep         INT NOT NULL DEFAULT 0,
  kenmerk       VARCHAR(255) NOT NULL DEFAULT '',
  emailadres    VARCHAR(255) NOT NULL DEFAULT ''
);
CREATE TABLE IF NOT EXISTS onderzoek (
  id           INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naam         VARCHAR(255) NOT NULL,
  lijsten      MEDIUMTEXT NOT NULL,
  omschrijving VARCHAR(255) NOT NULL DEFAULT ''
);
-- an invitation; afnameDate is the text 'null' until the client has done the study
CREATE TABLE IF NOT EXISTS uit (
  id          INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  startDate   DATETIME NOT NULL,
  afnameDate  VARCHAR(32) NOT NULL DEFAULT 'null',
  clientId    INT NOT NULL,
  onderzoekId INT NOT NULL,
  status      VARCHAR(16) NOT NULL DEFAULT 'open',
  password    VARCHAR(64) NOT NULL,
  feedback    TEXT NOT NULL
);
-- answers given on the web, fetched by Haal internetdata; datum as the dossier writes it, e.g. 1 mei 2024 10:00
CREATE TABLE IF NOT EXISTS data (
  id       INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  clientId INT NOT NULL,
  datum    VARCHAR(64) NOT NULL,
  tekst    MEDIUMTEXT NOT NULL
);
